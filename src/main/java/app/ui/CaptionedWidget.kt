/*
 * Base for settings widgets that share a caption label; subclasses call addCaption to place it
 * right-aligned as one 30-high row of a separate caption table.
 */
package app.ui

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align

abstract class CaptionedWidget(main: GameApp, caption: String) {

    private val captionLabel = Label(caption, main.assets.skin, "font24")

    open fun addCaption(captionTable: Table) {
        captionTable.run {
            right().add(captionLabel).align(Align.right).height(30f).row()
        }
    }
}

/*
 * Adds a footer label in the "default-small" style to the two-button skinned prompt. Nothing here
 * puts footerActor() into the dialog's table, so subclasses place it.
 */
package app.ui

import app.share.MainActivityHost
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/** A SkinnedDialog with a one-line note below the message. */
abstract class SkinnedOptionDialog(main: MainActivityHost, skin: Skin) : SkinnedDialog(main, skin) {

    private val footer = Label("", skin, "default-small")

    fun footerActor(): Actor = footer

    fun setFooterText(text: String) {
        footer.setText(text)
    }
}

/*
 * Lays out a two-button option dialog from SkinnedOptionDialog's header, message and footer, with
 * larger buttons than ConfirmDialog.
 */
package app.dialog

import app.core.GameApp
import app.ui.SkinnedOptionDialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align

class OptionDialog(main: GameApp, skin: Skin) : SkinnedOptionDialog(main, skin) {
    init {
        messageLabel().style = skin.get("default-small", Label.LabelStyle::class.java)
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)
        padTop(8f)
    }

    override fun layoutContent() {
        // clearChildren keeps the padding defaults from init, so the layout can be rebuilt on
        // repeated calls without stacking duplicate rows.
        contentTable.clearChildren()
        contentTable.add(headerActor()).width(470f).row()
        contentTable.add(messageLabel()).width(470f).row()
        // The footer row takes its own size, unlike the fixed 470-wide rows above it.
        contentTable.add(footerActor()).row()

        setButtonWidth(185f)
        setButtonHeight(80f)

        buttonTable.clearChildren()
        buttonTable.add(leftButton()).width(buttonWidth()).height(buttonHeight()).align(Align.left)
        buttonTable.add(rightButton()).width(buttonWidth()).height(buttonHeight())
    }

    override fun applyThemeColor(transparent: Boolean) {
        color = gameApp().themeColor
        if(transparent){
            this.color.a = 0f
        }
    }
}

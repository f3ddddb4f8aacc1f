/*
 * Lays out a confirmation dialog from the header, message and two buttons that SkinnedDialog
 * supplies, using a smaller label style and fixed widths.
 */
package app.dialog

import app.core.GameApp
import app.ui.SkinnedDialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align

class ConfirmDialog(main: GameApp, skin: Skin) : SkinnedDialog(main, skin) {
    init {
        messageLabel().style = skin.get("default-small", Label.LabelStyle::class.java)
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)
        padTop(10f)
        padBottom(0f)
    }

    override fun layoutContent() {
        // clearChildren keeps the padding defaults set in init, so layoutContent can run again
        // without duplicating cells or losing padding.
        contentTable.clearChildren()
        contentTable.add(headerActor()).width(470f).row()
        contentTable.add(messageLabel()).width(470f).row()

        setButtonWidth(150f)
        setButtonHeight(70f)

        buttonTable.clearChildren()
        buttonTable.add(leftButton()).width(buttonWidth()).height(buttonHeight())
        buttonTable.add(rightButton()).width(buttonWidth()).height(buttonHeight()).align(Align.left)
    }

    override fun applyThemeColor(transparent: Boolean) {
        color = gameApp().themeColor
        // Passing true leaves the dialog at zero alpha, so it stays invisible.
        if(transparent){
            this.color.a = 0f
        }
    }
}

/*
 * Confirms quitting: YES or the ENTER key ends the game through main.exitGame, while NO only plays
 * the click sound.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ExitDialog(main: GameApp) : BaseDialog(main, "WANT TO EXIT ?") {
    init {
        titleLabel.setAlignment(Align.center)
        contentTable.add().width(ScreenUtil.screenWidth() - 10.0f)
        buttonTable.defaults().pad(20.0f, 20.0f, 20.0f, 20.0f)
        contentTable.defaults().padLeft(15f).padRight(15f).padTop(20f)
        buttonTable.add(TextButton("YES", skin))
                .width(160.0f)
                .height(75.0f)
                .align(Align.left)
                .also {
                    setObject(it.actor, true)
                }
        buttonTable.add(TextButton("NO", skin))
                .width(160.0f)
                .height(75.0f)
                .also {
                    setObject(it.actor, false)
                }
        // Pressing ENTER gives the same result as clicking YES.
        key(Input.Keys.ENTER, true)
        // pack sizes the dialog to its cells before it is shown.
        pack()
    }

    /**
     * Receives true from YES or ENTER and false from NO, and every result plays the click sound
     * first.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        if (obj as Boolean) {
            main.exitGame()
        }
    }
}

/*
 * Shows a titled notice with a single SHUFFLE AGAIN button; a click on the dialog plays the click
 * sound and switches to the game screen.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class AllPassedDialog(main: GameApp) : BaseDialog(main, "ALL PLAYERS HAVE PASSED") {
    init {
        titleLabel.setAlignment(Align.center)
        // The empty cell is 10 units narrower than the screen, and its width is what sets the
        // dialog's width.
        contentTable.add().width(ScreenUtil.screenWidth() - 10.0f)
        buttonTable.defaults().pad(20.0f, 20.0f, 20.0f, 20.0f)
        val button = TextButton("SHUFFLE AGAIN", main.assets.skin)
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                main.setScreen(main.gameScreen)
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(button).height(75f)
    }
}

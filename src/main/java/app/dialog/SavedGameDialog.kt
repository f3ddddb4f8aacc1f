/*
 * Lets the player choose between resuming a saved game and starting a new one. Both buttons set
 * GameSettings.resumeSaved before switching to the game screen, so the flag is already set during
 * the switch. showDialog refills the content table with the message each time the dialog is shown,
 * sizing it by orientation.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.layout.GameSettings
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import game.round.DeviceOrientation

class SavedGameDialog(main: GameApp) : BaseDialog(main, "FOUND SAVED GAME") {
    /**
     * Lazy, so it is built on its first access in init.
     */
    private val messageLabel by lazy {
        Label("wanna continue with saved game or start a new game.", main.assets.skin,"font24")
    }

    init {
        titleLabel.setAlignment(Align.center)
        messageLabel.setAlignment(Align.center)
        messageLabel.wrap = true
        buttonTable.defaults().pad(20.0f, 10.0f, 20.0f, 10.0f)
        contentTable.defaults().padLeft(15f).padRight(15f).padTop(20f)
        buttonTable.add(TextButton("NEW GAME", main.assets.skin)).width(200.0f)
                .height(75.0f)
                .apply {
                    this.actor.addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent, x: Float, y: Float) {
                            main.playSound(SoundEffect.CLICK)
                            GameSettings.resumeSaved = false
                            main.setScreen(main.gameScreen)
                            super.clicked(event, x, y)
                        }
                    })
                }
        buttonTable.add(TextButton("CONTINUE", main.assets.skin)).width(200.0f)
                .height(75.0f)
                .apply {
                    this.actor.addListener(object : ClickListener() {
                        override fun clicked(event: InputEvent, x: Float, y: Float) {
                            main.playSound(SoundEffect.CLICK)
                            GameSettings.resumeSaved = true
                            main.setScreen(main.gameScreen)
                            super.clicked(event, x, y)
                        }
                    })
                }
        // pack runs before any message is in the content table; the message is only added by
        // showDialog.
        pack()
        padBottom(15f)
        color.a = 0f
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        // Clearing first stops repeated shows from stacking the message more than once.
        contentTable.clear()
        // Any orientation other than PORTRAIT or LANDSCAPE leaves the content table empty after
        // the clear.
        when(deviceOrientation) {
            DeviceOrientation.PORTRAIT -> {
                // Portrait uses 90% of the width, so 720 gives 648; landscape uses 75%, so 1280
                // gives 960.
                contentTable.add(messageLabel).width(deviceOrientation.width() * 0.9f)
            }
            DeviceOrientation.LANDSCAPE -> {
                contentTable.add(messageLabel).width(deviceOrientation.width() * 0.75f)
            }
            else -> {}
        }
        // show is called directly, which is all BaseDialog.showDialog would do.
        return super.show(stage)
    }
}

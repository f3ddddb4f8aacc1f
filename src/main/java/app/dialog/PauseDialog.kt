/*
 * Offers RESTART, HOME and RESUME while a game is paused, with the buttons created once and
 * re-added by showDialog on each show. RESTART and HOME both log the game end with the current
 * round count and leave through BaseDialog's screen helpers. Both then make the dialog
 * transparent, remove it and call onGameExited. RESUME only hides the dialog.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import game.round.DeviceOrientation

class PauseDialog(main: GameApp) : BaseDialog(main, "PAUSED") {
    /**
     * Holds RESTART, HOME and RESUME in that order, which is also the order showDialog lays them
     * out in.
     */
    private val buttons = ArrayList<TextButton>()

    init {
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20.0f)
        buttonTable.add(TextButton("RESTART", main.assets.skin).apply {
            buttons.add(this)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // RESTART clears the saved-game flag, whereas HOME saves the game instead.
                    main.prefs.setHasSavedGame(false)
                    main.logGameEnd(false, main.gameScreen.scoreDialog.getRoundCount(), "exit_by_restart_button")
                    openMainScreen()
                    this@PauseDialog.color.a = 0f
                    this@PauseDialog.remove()
                    main.onGameExited()
                    super.clicked(event, x, y)
                }
            })
        }).height(70f).width(165f)
        buttonTable.add(TextButton("HOME", main.assets.skin).apply {
            buttons.add(this)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // The game is saved before openNextScreen resets GameSettings.initialized and
                    // moves to the home screen.
                    main.gameScreen.primaryGroup.saveGame()
                    openNextScreen()
                    main.logGameEnd(false, main.gameScreen.scoreDialog.getRoundCount(), "exit_by_home_button")
                    this@PauseDialog.color.a = 0f
                    this@PauseDialog.remove()
                    main.onGameExited()
                    super.clicked(event, x, y)
                }
            })
        }).height(70f).width(165f)
        buttonTable.add(TextButton("RESUME", main.assets.skin).apply {
            buttons.add(this)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // Unlike the other two buttons, RESUME neither logs nor changes screen; hide
                    // uses Dialog's default fade-out.
                    this@PauseDialog.hide()
                    super.clicked(event, x, y)
                }
            })
        }).height(70f).width(165f)
        padBottom(20f)
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        this.contentTable.clear()
        // clear also resets table defaults, so each branch sets its padding before re-adding the
        // buttons at 170 by 70.
        this.buttonTable.clear()
        if (deviceOrientation === DeviceOrientation.LANDSCAPE) {
            buttonTable.defaults().pad(20f)
            buttons.forEach {
                buttonTable.add(it).width(170f).height(70f)
            }
        } else {
            // In portrait, an empty cell 10 short of the orientation width sets the dialog width,
            // and each button gets its own row.
            contentTable.add().width(deviceOrientation.width() - 10)
            buttonTable.defaults().pad(10f)
            buttons.forEach {
                buttonTable.add(it).width(170f).height(70f).row()
            }
        }
        return super.show(stage)
    }
}

/*
 * Common base for the game's dialogs: it applies the theme colour at zero alpha so a dialog starts
 * invisible, and it offers screen changes that first clear GameSettings.initialized.
 */
package app.dialog

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import app.layout.GameSettings
import game.round.DeviceOrientation

abstract class BaseDialog(val main: GameApp, title: String) : Dialog(title, main.assets.skin, "dialog") {
    init {
        isMovable = false
        color = main.themeColor
        this.color.a = 0f
    }

    private fun resetSession() {
        GameSettings.initialized = false
    }

    fun openNextScreen() {
        resetSession()
        main.setScreen(main.homeScreen)
    }

    fun openMainScreen() {
        resetSession()
        main.setScreen(main.gameScreen)
    }

    /**
     * Subclasses override this to lay out for the orientation; the base ignores the orientation
     * and only shows on the stage.
     */
    open fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        return show(stage)
    }

    fun resetColor() {
        color = main.themeColor
        this.color.a = 0f
    }
}

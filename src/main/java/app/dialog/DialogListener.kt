package app.dialog

import app.core.GameApp
import app.layout.ResponsiveScreen
import app.share.MainActivityHost
import com.badlogic.gdx.Screen
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import game.round.GameConfig

/**
 * Lays the version-update prompt over each game screen that opens while GameConfig's
 * VersionConfig asks for it.
 */
class DialogListener(private val main: GameApp, skin: Skin) : MainActivityHost.ScreenListener {

    /**
     * Built once and reused as the header of every update prompt.
     */
    private val header = Label("NEW VERSION", skin, "font24").apply { setAlignment(Align.center) }

    override fun onScreenShown(screen: Screen) {
        // Only a ResponsiveScreen gives a stage to lay the prompt on. Other screens get no prompt.
        if (screen is ResponsiveScreen) main.dialogService.showUpdatePrompt(screen.stage, header, GameConfig.version)
    }
}

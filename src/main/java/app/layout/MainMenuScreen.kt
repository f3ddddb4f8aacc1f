/*
 * Shows the launch menu: four buttons built once in init send each click to one action, chosen by
 * the button's position in the list. buildPortrait and buildLandscape lay the same actors out as a
 * two-column grid or as a single column. The cheat button is added only when the config enables
 * it. relayout and show close, re-show and flag the EXIT and SAVED_GAME dialogs, and onBack opens
 * EXIT only while neither of them is up.
 */
package app.layout

import app.cheat.CheatButton
import app.core.GameApp
import app.core.SoundEffect
import app.share.AppData
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import game.round.DialogId
import java.util.Locale

/** The screen shown on app launch, with main game actions. */
class MainMenuScreen(main: GameApp, hasBackButton: Boolean = false) : ResponsiveScreen(main, hasBackButton) {

    private val titleLabel = Label("29 CARD CHAMP", main.assets.skin, "font50")
    private val subtitleLabel = Label("classic game", main.assets.skin, "font24")
    private val menuButtons = mutableListOf<TextButton>()
    private val cheatButton = CheatButton.getInstance().cheatButton
    private val hudPanel = main.factory.createTopBar(55f)
    private var showPanel = true

    private val dialogTypes = listOf(DialogId.EXIT, DialogId.SAVED_GAME)

    init {
        // The order here fixes the index that clicked() switches on: 0 PLAY, 1 SETTINGS, 2 SHARE,
        // 3 MORE GAMES, so reordering labels changes what each button does.
        val labels = listOf("PLAY", "SETTINGS", "SHARE", "MORE GAMES")
        labels.forEachIndexed { index, label ->
            menuButtons.add(TextButton(label, main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        when (index) {
                            // With a saved game, PLAY only opens the SAVED_GAME dialog; otherwise
                            // resumeSaved is cleared so GameSettings takes its new-game branch
                            // when it next initializes, and the in-game pref picks the rules
                            // screen or the game screen.
                            0 -> if (main.prefs.hasSavedGame()) showDialog(DialogId.SAVED_GAME)
                            else {
                                GameSettings.resumeSaved = false
                                main.screen = if (main.prefs.isInGame()) main.ruleScreen else main.gameScreen
                            }

                            1 -> main.screen = main.settingsScreen
                            2 -> main.shareGame()
                            3 -> main.openMoreGames()
                        }
                        super.clicked(event, x, y)
                    }
                })
            })
        }
    }

    override fun onBack() {
        if (main.platform.isBackBlocked()) main.playSound(SoundEffect.CLICK)
        else if (!hasAnyDialog(dialogTypes)) {
            showDialog(DialogId.EXIT)
            main.playSound(SoundEffect.CLICK)
            main.exitApp()
        }
    }

    override fun buildPortrait() {
        root.add(titleLabel).padTop(7f).colspan(2).row()
        root.add(subtitleLabel).colspan(2).width(100f).height(20f).padLeft(175f).padBottom(20f).row()
        root.defaults().pad(10f)
        // Even indexes open a row and odd ones close it, so the four buttons form two rows of two
        // (PLAY and SETTINGS, then SHARE and MORE GAMES), matching the colspan(2) of the title
        // rows.
        menuButtons.forEachIndexed { index, button ->
            if (index % 2 == 0) root.add(button).width(250f).height(80f)
            else root.add(button).width(250f).height(80f).row()
        }
        if (AppData.instance.config.cheatEnabled) root.add(cheatButton).colspan(2).width(250f).height(80f).row()
        root.padBottom(20f)
    }

    override fun buildLandscape() {
        root.add(titleLabel).row()
        root.add(subtitleLabel).width(100f).height(20f).padLeft(175f).padBottom(20f).row()
        // Landscape stacks everything in one column; the top bar panel is added only while
        // showPanel is true.
        if (showPanel) root.add(hudPanel).padBottom(20f).row()
        root.defaults().pad(10f)
        menuButtons.forEach { root.add(it).width(270f).height(80f).row() }
        if (AppData.instance.config.cheatEnabled) root.add(cheatButton).width(270f).height(80f).row()
        root.padBottom(40f)
    }

    override fun relayout() {
        super.relayout()
        root.defaults().pad(0f)
        root.padTop(if (main.prefs.isPortrait()) 0f else 60f)
        showDialogs(dialogTypes)
    }

    override fun show() {
        super.show()
        // The app name replaces the built-in title, upper-cased with a fixed English locale so the
        // result does not depend on the device language.
        titleLabel.setText(AppData.instance.appName.uppercase(Locale.ENGLISH))
        closeDialogs(dialogTypes)
        setFlag(true)
        applyDialogFlag()
    }
}

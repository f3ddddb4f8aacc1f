/*
 * Application host that wires prefs, assets, screens, dialogs and analytics onto MainActivityHost.
 * The createPrefs and createAssets hooks fill the lateinit prefs and assets fields. init, onStart,
 * registerListeners, initServices and themeColor all read those fields, so they depend on the
 * create hooks having run first. init builds the five screens, shows the home screen and records
 * them in screens. logNewGame and logGameEnd turn game state into string maps for the tracking
 * calls.
 */
package app.core

import app.bar.TopBar
import app.bridge.table.PlayerGroup
import app.cheat.CheatButton
import app.dialog.ConfirmDialog
import app.dialog.DialogListener
import app.dialog.OptionDialog
import app.layout.AboutScreen
import app.layout.GameSettings
import app.layout.MainMenuScreen
import app.layout.ResponsiveScreen
import app.layout.RulesScreen
import app.model.AnalyticsEvent
import app.share.BaseAssets
import app.share.BasePrefs
import app.share.MainActivityHost
import app.share.PlatformServices
import app.settings.SettingsScreen
import com.badlogic.gdx.graphics.Color
import feature.FeatureSupport
import game.round.DialogManager
import game.round.GameConfig
import game.round.BidController

class GameApp(platformServices: PlatformServices) : MainActivityHost(
    platformServices
) {

    /**
     * Set only by createPrefs; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: GamePrefs

    lateinit var dialogManager: DialogManager

    lateinit var homeScreen: MainMenuScreen
    lateinit var gameScreen: GameSettings
    lateinit var ruleScreen: RulesScreen
    lateinit var settingsScreen: SettingsScreen
    lateinit var aboutScreen: AboutScreen

    val tracker = BidController()

    val factory = TopBar.Factory(this)

    private val screens = ArrayList<ResponsiveScreen>()

    lateinit var assets: GameAssets

    override fun init() {
        // The ad status is read from prefs, so createPrefs must already have run when init is
        // called.
        logEvent(
            AnalyticsEvent.AD_STATUS, "isAdEnabled", prefs.isAdEnabled().toString()
        )

        CheatButton.setInstance(this)

        dialogManager = DialogManager(this)

        homeScreen = MainMenuScreen(this)
        gameScreen = GameSettings(this)

        ruleScreen = RulesScreen(this, true)
        settingsScreen = SettingsScreen(this, true)

        aboutScreen = AboutScreen(this, true)

        setScreen(homeScreen)

        // Kept in this order: home, game, rules, settings, about.
        screens.addAll(
            arrayOf(
                homeScreen,
                gameScreen,
                ruleScreen,
                settingsScreen,
                aboutScreen
            )
        )

        // Switch the option off when the device does not support it.
        if (prefs.isFeatureEnabled() && FeatureSupport.isSupported().not()) {
            prefs.setFeatureEnabled(false)
        }
    }

    override fun onStart() {
        super.onStart()
        GameConfig.configure(platform.getConfig())
        // themeColor indexes assets.palette with prefs.backgroundIndex, so both lateinit fields
        // must be set by this point.
        assets.activeColor = themeColor
        renderer.setClearColor(Color.WHITE)
        sounds.loadAll(SoundEffect.values())
    }

    override fun createAssets(): BaseAssets {
        // Keeps a typed reference to the instance handed to the base class, so game code can reach
        // GameAssets members without casting.
        assets = GameAssets()
        return assets
    }

    override fun registerListeners() {
        listeners.register(DialogListener(this, assets.skin))
    }

    override fun createPrefs(): BasePrefs {
        prefs = GamePrefs()
        return prefs
    }

    override fun initServices() {
        dialogService.setDialogs(
            OptionDialog(this, assets.skin),
            ConfirmDialog(this, assets.skin)
        )
    }

    /**
     * Every value is sent as a string. For example, isCompleted=true and totalRounds=12 give
     * is_completed="true" and totalRounds="12".
     */
    fun logGameEnd(isCompleted: Boolean, totalRounds: Int, result: String) {
        trackGameEnd(
            mapOf(
                Pair("is_completed", isCompleted.toString()),
                Pair("totalRounds", totalRounds.toString()),
                Pair("final_result", result)
            )
        )
    }

    /**
     * Speed and throw style are read from PlayerGroup's shared state at call time, so call this
     * only after they are set for the new game.
     */
    fun logNewGame(isNewGame: Boolean, roundCompleted: Int) {
        trackGameStart(
            mapOf(
                Pair("is_new_game", isNewGame.toString()),
                Pair(
                    "round_completed", roundCompleted.toString()
                ),
                Pair("speed", PlayerGroup.speed.toString()),
                Pair("throw_style", PlayerGroup.throwStyle.toString()),
            )
        )
    }

    /**
     * palette has eight entries, so a backgroundIndex outside 0..7 makes this lookup throw
     * IndexOutOfBoundsException.
     */
    override val themeColor: Color
        get() = assets.palette[prefs.backgroundIndex]

    override fun openMain() {
        setScreen(homeScreen)
    }

    /** The next game starts afresh instead of going on with the session in memory. */
    override fun resetGame() {
        GameSettings.resetGame()
        GameSettings.initialized = false
    }
}

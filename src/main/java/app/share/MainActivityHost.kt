package app.share

import app.model.AnalyticsEvent
import app.model.SocialLink
import app.screens.ShowFormTask
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Screen
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import game.round.GameConfig

/**
 * The libGDX game that a platform starts. create() runs createPrefs, createAssets, assets.load,
 * registerListeners, initServices, init and onStart in that order; onStart runs again on every
 * resume. Platform calls go through [platform].
 */
abstract class MainActivityHost(val platform: PlatformServices) : Game() {

    /**
     * Both are set in create(). Reading them earlier throws.
     */
    internal lateinit var basePrefs: BasePrefs
        private set
    internal lateinit var baseAssets: BaseAssets
        private set

    val renderer = Renderer()
    val sounds = Sounds()
    val listeners = Listeners()
    val analytics = Analytics()
    /**
     * Built with the host but unusable until setDialogs runs.
     */
    val dialogService = DialogService(this)
    lateinit var overlayManager: OverlayManager
    lateinit var dialogOverlay: DialogOverlay

    /** Last value the screens passed on; true on screens that leave room for a banner. */
    var transitionFlag = false
        private set

    /** The tint of backgrounds and dialogs. */
    open val themeColor: Color
        get() = Color.WHITE

    protected abstract fun createPrefs(): BasePrefs

    protected abstract fun createAssets(): BaseAssets

    /** Runs after the assets are loaded. */
    protected abstract fun registerListeners()

    /** Runs after registerListeners(), before init(). */
    protected abstract fun initServices()

    protected abstract fun init()

    /** Called on create and on every resume; subclasses call super first. The base has nothing to refresh. */
    open fun onStart() {
    }

    /** Leaves the current screen for the main one. */
    abstract fun openMain()

    /** Starts the game state afresh, as after a consent change. */
    abstract fun resetGame()

    override fun create() {
        // The back key must reach the stages instead of closing the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
        basePrefs = createPrefs()
        baseAssets = createAssets()
        baseAssets.load()
        // Both need the loaded skin, so they are created after load().
        overlayManager = OverlayManager(this, baseAssets.skin)
        dialogOverlay = DialogOverlay(this, baseAssets.skin)
        // The listeners are registered before the first start(), so they hear about the screen
        // init() sets.
        registerListeners()
        initServices()
        init()
        start()
    }

    override fun resume() {
        // The screen resumes first. Then onStart and the listeners run.
        super.resume()
        start()
    }

    /** The listeners see the current screen again once onStart has applied the config. */
    private fun start() {
        onStart()
        // Before any screen is set this is null, and the listeners are skipped.
        screen?.let { listeners.screenShown(it) }
    }

    override fun render() {
        // Cleared every frame with the last colour set, before the screen draws.
        renderer.clear()
        super.render()
    }

    override fun dispose() {
        // super hides the current screen before the sounds and the asset manager, which owns the
        // skin, are disposed.
        super.dispose()
        sounds.dispose()
        baseAssets.assetManager.dispose()
    }

    /** Switches screens, then tells the listeners, which may lay a prompt over the new screen. */
    override fun setScreen(screen: Screen?) {
        super.setScreen(screen)
        // A null screen is set but no listener is told.
        if (screen != null) listeners.screenShown(screen)
    }

    /** Plays only while the sound effects setting is on. */
    fun playSound(key: SoundKey) {
        // The setting is read on every play, so a toggle applies at once.
        if (basePrefs.playSoundEffects) sounds.play(key)
    }

    /** [kv] holds key and value strings in turn; an odd count throws. */
    fun logEvent(event: AnalyticsEvent, vararg kv: String) = logEvent(event.name, *kv)

    fun logEvent(event: String, vararg kv: String) {
        // For example, ("level", "3", "win", "true") becomes {level=3, win=true}. A repeated key
        // keeps its last value.
        platform.logEvent(event, (kv.indices step 2).associate { kv[it] to kv[it + 1] })
    }

    /**
     * These go straight to the platform under fixed names, not through the key/value form.
     */
    fun trackGameStart(params: Map<String, String>) = platform.logEvent("GAME_START", params)

    fun trackGameEnd(params: Map<String, String>) = platform.logEvent("GAME_END", params)

    fun shareGame() = platform.shareGame()

    fun openMoreGames() = platform.openMoreGames()

    fun openSocialLink(link: SocialLink) = platform.openSocialLink(link)

    fun showToast(message: String) = platform.showToast(message)

    /** Quits the application. */
    fun exitGame() = Gdx.app.exit()

    /** Runs while the exit prompt is up; it only reports the prompt, the answer decides. */
    fun exitApp() = logEvent("EXIT_PROMPT_SHOWN")

    /** Runs after a game dialog has left the game; it only reports the exit. */
    fun onGameExited() = logEvent("GAME_EXITED")

    fun setTransitionFlag(flag: Boolean) {
        transitionFlag = flag
    }

    /** Shows the platform's consent form; [onDismiss] runs once it closes. */
    fun showConsentForm(onDismiss: () -> Unit, isPrivacySettingsRequest: Boolean) {
        platform.showConsentForm(this, Runnable(onDismiss), isPrivacySettingsRequest)
    }

    /** Puts the game-drawn consent form up in place of the current screen. */
    fun show(task: ShowFormTask) {
        // previous is recorded before the switch, so the form can hand the screen back.
        task.previous = screen
        setScreen(task)
    }

    fun isStoreEnabled(): Boolean = GameConfig.general.hasStore

    /**
     * Both the config switch and the platform's answer are needed.
     */
    fun isDataConsentEnabled(): Boolean = GameConfig.general.isUmpEnabled && platform.isPrivacyOptionsRequired()

    fun isPersonalizeEnabled(): Boolean = GameConfig.general.isGenericConsentDialogEnabled

    /** The user's answer on personalized ads, kept and reported to the platform. */
    fun setTrackingAllowed(allowed: Boolean) {
        // Stored and flushed before the event is logged.
        basePrefs.setPersonalizedAds(allowed)
        logEvent("PERSONALIZED_ADS", "allowed", allowed.toString())
    }

    /** Closes the store and the personalized-ads panels. */
    fun dismissPanel() {
        // Safe with nothing open: each part only takes off what is showing.
        overlayManager.clear()
        dialogOverlay.hide()
    }

    /** The GL clear colour, applied before the screen renders. */
    class Renderer {
        private val clearColor = Color(Color.BLACK)

        fun setClearColor(color: Color) {
            // The components are copied, so later changes to the caller's Color do not leak in.
            clearColor.set(color)
        }

        fun clear() {
            Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        }
    }

    /** One loaded libGDX Sound per key, read from the key's internal path. */
    class Sounds {
        /**
         * Keyed by the SoundKey, so two keys with the same path load the file twice.
         */
        private val loaded = HashMap<SoundKey, Sound>()

        /** Keys loaded before are skipped, so this is safe on every start. */
        fun loadAll(keys: Array<out SoundKey>) {
            keys.forEach { load(it) }
        }

        /** A key outside the loaded set, such as a library FeedbackType, is loaded on its first play. */
        fun play(key: SoundKey) {
            load(key).play()
        }

        /**
         * getOrPut reads the file only the first time a key is asked for.
         */
        private fun load(key: SoundKey): Sound =
            loaded.getOrPut(key) { Gdx.audio.newSound(Gdx.files.internal(key.path)) }

        fun dispose() {
            loaded.values.forEach { it.dispose() }
            // Emptied so that a later play loads afresh rather than using a disposed Sound.
            loaded.clear()
        }
    }

    /** Told about every screen that is set, and about the current one after each start. */
    fun interface ScreenListener {
        fun onScreenShown(screen: Screen)
    }

    class Listeners {
        private val registered = ArrayList<ScreenListener>()

        fun register(listener: ScreenListener) {
            // Duplicates are kept, and each registration is told once per screen.
            registered.add(listener)
        }

        fun screenShown(screen: Screen) {
            // Listeners are told in registration order.
            registered.forEach { it.onScreenShown(screen) }
        }
    }

    inner class Analytics {
        /** Kept in the prefs whose ad flag init() reports, and reported now. */
        fun setAdsEnabled(enabled: Boolean) {
            // Stored and flushed before the event goes out.
            basePrefs.setAdEnabled(enabled)
            logEvent(AnalyticsEvent.AD_STATUS, "isAdEnabled", enabled.toString())
        }
    }
}

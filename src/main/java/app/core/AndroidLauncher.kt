package app.core

import ads.ConsentHandler
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import app.analytics.AnalyticsHelper
import app.consent.UmpConsentManager
import app.model.AppMarket
import app.model.SocialLink
import app.share.AppData
import app.share.AppLauncher
import app.share.MainActivityHost
import app.share.PlatformServices
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue

/**
 * The Android start: builds the app data and the game, then the platform services the game
 * calls. Those calls come from the render thread; work that Android wants on the main thread is
 * posted there.
 */
class AndroidLauncher : AndroidApplication(), PlatformServices {
    lateinit var appData: AppData
        private set
    val analytics = AnalyticsHelper()
    val launcher = AppLauncher()
    lateinit var consent: UmpConsentManager
        private set
    val adConsent: ConsentHandler = AdConsentManager()

    /** The stage platform views would be laid over; this build shows none. */
    private var stage: Stage? = null

    /**
     * The game is handed to the backend before the services are made, because they read Gdx.app.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // versionName can be null; orEmpty turns it into an empty string.
        appData = AppData(
            versionName = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty(),
            isRelease = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0,
            appMarket = AppMarket.GOOGLE_PLAY,
            deviceInfo = "Android ${Build.VERSION.RELEASE}",
        )
        // Published before the game is built and initialized.
        AppData.instance = appData
        val game = GameApp(this)
        initialize(game)
        consent = UmpConsentManager(this, analytics)
        // A required consent form is shown over the game's home screen as soon as it has loaded.
        consent.addFormListener { if (consent.isConsentFormRequired()) showConsentForm(game, Runnable {}, false) }
        launcher.initialize(this, analytics, appData)
        // Test devices are set up only in debuggable builds, where isRelease is false.
        if (!appData.isRelease) adConsent.configureTestDevices(this)
        // Listeners are added before the refresh, so they hear its first status.
        consent.refreshConsentInfo(isUnderAge = false)
    }

    override fun onResume() {
        super.onResume()
        adConsent.onResume(this)
    }

    override fun onPause() {
        // Ads pause before the activity pauses and resume after it resumes.
        adConsent.onPause(this)
        super.onPause()
    }

    /** The remote-config defaults bundled on the class path. */
    override fun getConfig(): JsonValue =
        javaClass.classLoader!!.getResourceAsStream("config/remote_config.json").use { JsonReader().parse(it) }

    /** No full-screen platform view exists in this build, so the game always has the back key. */
    override fun isBackBlocked() = false

    override fun setStage(stage: Stage) {
        this.stage = stage
    }

    override fun rateApp(stage: Stage) = launcher.rateGame(this)

    override fun shareGame() = launcher.shareGame(this)

    override fun openMoreGames() = launcher.openMoreGames(this)

    override fun openSocialLink(link: SocialLink) = launcher.openSocialPage(this, link)

    override fun showToast(message: String) = runOnUiThread {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun logEvent(name: String, params: Map<String, String>) = analytics.logNamedEvent(name, params)

    /**
     * Reads the consent manager made in onCreate, so this must not run before onCreate.
     */
    override fun isPrivacyOptionsRequired() = consent.isPrivacyOptionsRequired()

    override fun showConsentForm(host: MainActivityHost, onDismiss: Runnable, isPrivacySettingsRequest: Boolean) =
        consent.showConsentForm(host, onDismiss, isPrivacySettingsRequest)
}

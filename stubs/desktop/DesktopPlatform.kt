// Stands in for the phone's services (app.core.AndroidLauncher with AppLauncher, the consent managers and
// AnalyticsHelper) when the game runs in a desktop window or in tests: nothing is opened, each request is
// printed as one line and kept in a list.
package desktop

import app.model.AppUrlFactory
import app.model.SocialLink
import app.share.AppData
import app.share.MainActivityHost
import app.share.PlatformServices
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue

/**
 * Desktop services: config from the bundled `config/remote_config.json`, store pages built by the
 * project's own [AppUrlFactory] (as for a phone without the store app) and only named, consent
 * forms closed at once.
 */
class DesktopPlatform(
    /** The package the store pages are built for. */
    private val packageName: String = "app.twentynine",
    /** Whether the settings offer the privacy options; `-Dtwentynine.privacyOptions=true` turns it on. */
    var privacyOptionsRequired: Boolean = java.lang.Boolean.getBoolean("twentynine.privacyOptions"),
) : PlatformServices {

    /** Each line printed for a request the phone would act on (page, toast, consent form), oldest first. */
    val requests = mutableListOf<String>()

    /** Each analytics event as its name and parameters, oldest first. */
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    /** The stage last handed over by a screen. */
    var stage: Stage? = null
        private set

    private val appUrl
        get() = AppData.instance.let { AppUrlFactory.get(it.appMarket, it.developerInfo, false, packageName) }

    private fun request(line: String) {
        requests.add(line)
        println(line)
    }

    override fun getConfig(): JsonValue = JsonReader().parse(Gdx.files.classpath("config/remote_config.json"))

    override fun isBackBlocked(): Boolean = false

    override fun setStage(stage: Stage) {
        this.stage = stage
    }

    override fun rateApp(stage: Stage) = request("rate: the phone would open ${appUrl.rateUrl}")

    override fun shareGame() = request("share: the phone would share ${appUrl.shareUrl}")

    override fun openMoreGames() = request("more games: the phone would open ${appUrl.moreGamesUrl}")

    override fun openSocialLink(link: SocialLink) =
        request("social: the phone would open the ${link.network.name.lowercase()} page ${link.webUrl}")

    override fun showToast(message: String) = request("toast: $message")

    override fun logEvent(name: String, params: Map<String, String>) {
        events.add(name to params)
        Gdx.app.log("analytics", "$name $params")
    }

    override fun isPrivacyOptionsRequired(): Boolean = privacyOptionsRequired

    override fun showConsentForm(host: MainActivityHost, onDismiss: Runnable, isPrivacySettingsRequest: Boolean) {
        request(if (isPrivacySettingsRequest) "consent: privacy options form dismissed" else "consent: form dismissed")
        onDismiss.run()
    }
}

package app.share

import app.model.SocialLink
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.JsonValue

/**
 * What the host platform does for the game: the Android activity on a phone, a stand-in on the
 * desktop. The game calls it from the render thread.
 */
interface PlatformServices {
    /** The remote-config values, parsed from the bundled defaults. */
    fun getConfig(): JsonValue

    /** True while a platform view (such as a full-screen ad) owns the back key. */
    fun isBackBlocked(): Boolean

    /** The stage that platform views are laid over. */
    fun setStage(stage: Stage)

    fun rateApp(stage: Stage)

    fun shareGame()

    fun openMoreGames()

    /**
     * On Android the social app opens the page when it is installed; otherwise the link's web page
     * opens.
     */
    fun openSocialLink(link: SocialLink)

    fun showToast(message: String)

    /**
     * The Android host writes each event as one log line, "NAME {key=value, ...}", which the tests
     * read back.
     */
    fun logEvent(name: String, params: Map<String, String>)

    /** True when the consent SDK asks for a way back into the privacy options. */
    fun isPrivacyOptionsRequired(): Boolean

    /** Shows the consent form (or the privacy options form) and runs [onDismiss] once it closes. */
    fun showConsentForm(host: MainActivityHost, onDismiss: Runnable, isPrivacySettingsRequest: Boolean)
}

package app.share

import app.model.AppMarket
import app.model.DeveloperInfo
import app.model.SocialLink
import app.model.SocialNetwork

/**
 * App-wide build and store facts. Each start builds one and sets [instance] before the game is
 * created. Names, addresses and pages that belong to no build are neutral placeholders.
 */
class AppData(
    val versionName: String,
    val isRelease: Boolean,
    val appMarket: AppMarket,
    val deviceInfo: String,
    val config: AppConfig = AppConfig(!isRelease, DEFAULT_SOCIAL_LINKS),
    val gdprEnabled: Boolean = true,
    val appName: String = "Twenty-Nine",
    val developerInfo: DeveloperInfo = DeveloperInfo(
        "Twenty-Nine Games", "twentynine.games", "https://example.com", "https://example.com/privacy"
    ),
) {
    /** Logged with the launch, so it is the text form of the cheat switch. */
    val qaCheats: String get() = config.cheatEnabled.toString()

    /** Written by the consent manager after each consent info update. */
    var consentRequired = false

    companion object {
        /**
         * Reading this before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppData

        /**
         * The default for config, with one entry per SocialNetwork constant.
         */
        val DEFAULT_SOCIAL_LINKS = listOf(
            SocialLink(SocialNetwork.FACEBOOK, "100000000000000", "https://example.com/facebook", "twentynine"),
            SocialLink(SocialNetwork.TWITTER, "1000000000", "https://example.com/twitter", "twentynine"),
            SocialLink(SocialNetwork.INSTAGRAM, "twentynine", "https://example.com/instagram", "twentynine"),
        )
    }
}

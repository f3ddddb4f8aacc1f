package app.share

import app.model.SocialLink

/** Build-time switches and the social pages shown on the About screen. */
class AppConfig(val cheatEnabled: Boolean, private val socialLinks: List<SocialLink>) {
    /**
     * Returns the list given at construction, not a copy.
     */
    fun socialLinks(): List<SocialLink> = socialLinks
}

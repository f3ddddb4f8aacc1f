package app.model

/** One social page: the id for the native app, the user name, and the page on the web. */
data class SocialLink(
    val network: SocialNetwork,
    val pageId: String,
    val webUrl: String,
    val userName: String,
)

package app.model

/** The store and share addresses of this app, built by [AppUrlFactory]. */
data class AppUrl(
    val moreGamesUrl: String,
    val rateUrl: String,
    val shareUrl: String,
)

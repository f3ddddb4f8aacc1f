package app.model

/** The maker as the stores and the About screen name it. */
data class DeveloperInfo(
    val name: String,
    val storeId: String,
    val websiteUrl: String,
    val privacyUrl: String,
)

package app.model

/**
 * Builds the store addresses for a market, and names the test devices per platform (the
 * libGDX application type name, such as "Android").
 */
object AppUrlFactory {
    /** MD5 of each test device's ANDROID_ID in upper-case hex, as the consent SDK hashes it. */
    private val consentTestDevices = mapOf(
        "Android" to listOf("4EC80912563E60D52758BA2C511737B1"),
    )

    /** The advertising id of the test device the ad networks treat as such. */
    private val adTestDevices = mapOf(
        "Android" to "3f2b6c1e-8a4d-4e9b-a7c5-1d0e2f3a4b5c",
    )

    /**
     * With the store app installed, the store's own links open it; otherwise, and for sharing,
     * the web pages are used.
     */
    fun get(market: AppMarket, developerInfo: DeveloperInfo, isInstalled: Boolean, packageName: String): AppUrl =
        when (market) {
            AppMarket.GOOGLE_PLAY -> AppUrl(
                moreGamesUrl = if (isInstalled) "market://dev?id=${developerInfo.storeId}"
                else "https://play.google.com/store/apps/dev?id=${developerInfo.storeId}",
                rateUrl = if (isInstalled) "market://details?id=$packageName"
                else "https://play.google.com/store/apps/details?id=$packageName",
                shareUrl = "https://play.google.com/store/apps/details?id=$packageName",
            )
        }

    /** Empty for a platform with no consent test devices. */
    fun getTestDeviceIds(platform: String): List<String> = consentTestDevices[platform].orEmpty()

    /** Throws NoSuchElementException for a platform with no ad test device. */
    fun testDeviceId(platform: String): String = adTestDevices.getValue(platform)
}

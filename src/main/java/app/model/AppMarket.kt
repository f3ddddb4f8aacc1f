package app.model

/** The store the build is published in, with the package of that store's own app, if any. */
enum class AppMarket(val storePackageName: String?) {
    /**
     * The package of the Play Store app itself. It is nullable for stores that have no app.
     */
    GOOGLE_PLAY("com.android.vending"),
}

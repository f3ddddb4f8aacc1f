package app.tracking

/**
 * The app tracking permission states of iOS, plus NOT_REQUIRED where no such permission exists
 * (Android and the desktop stay there).
 */
enum class TrackingStatus {
    NOT_REQUIRED,
    /**
     * Not asked yet, so the system prompt can still be shown.
     */
    NOT_DETERMINED,
    RESTRICTED,
    DENIED,
    AUTHORIZED,
}

package app.consent

/** The outcome of the last consent info update. */
enum class ConsentUpdateStatus {
    /**
     * UNKNOWN until an update has finished or failed.
     */
    UNKNOWN,
    UPDATED,
    UPDATE_FAILED,
}

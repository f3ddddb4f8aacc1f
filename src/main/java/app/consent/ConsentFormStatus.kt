package app.consent

/** Where the consent form is: offered by the platform, loaded, or failed. */
enum class ConsentFormStatus {
    /**
     * UNAVAILABLE: no form is offered. LOADING_FAILED: an offered form did not load.
     */
    UNKNOWN,
    AVAILABLE,
    UNAVAILABLE,
    LOADED,
    LOADING_FAILED,
}

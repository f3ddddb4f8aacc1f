package app.consent

/** The platform's consent status, in the app's own terms. */
enum class ConsentRequirement {
    /**
     * The names follow the platform's four consent statuses.
     */
    UNKNOWN,
    REQUIRED,
    NOT_REQUIRED,
    OBTAINED,
}

package app.consent

/** DIALOG shows the platform's form; SCREEN hands it to a ShowFormTask of the game. */
enum class ConsentDisplayMode {
    /**
     * Declared first, so DIALOG has ordinal 0 and SCREEN has ordinal 1.
     */
    DIALOG,
    SCREEN,
}

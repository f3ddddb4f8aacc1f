package app.loading

/** How far the loading screen has got with its consent step. */
enum class ConsentLoadState {
    NOT_STARTED,
    STARTED,
    COMPLETED,
}

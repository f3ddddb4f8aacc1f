package game.round

/** Game play speed: the seconds one animation step takes. The first is the default. */
enum class Speed(val duration: Float) {
    /**
     * FAST halves the 0.4 s step and SLOW adds half of it.
     */
    NORMAL(0.4f),
    FAST(0.2f),
    SLOW(0.6f),
}

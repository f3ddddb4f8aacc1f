package game.round

/** Doubling of the bid: NONE scores ×1, DOUBLE ×2, RE_DOUBLE ×4. The ordinal is saved. */
enum class DoubleState {
    /**
     * The multiplier is 2 to the ordinal (1, 2, 4), so new states go at the end.
     */
    NONE,
    DOUBLE,
    RE_DOUBLE,
}

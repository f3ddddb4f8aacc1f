package game.round

/**
 * The steps of a round as PlayerGroup drives them, in order. The ordinal is saved in
 * GameState.state, and a resumed game goes on from it.
 */
enum class Phase {
    /**
     * Ordinals are saved and resumed from, so phases must not be reordered and new ones go at the
     * end.
     */
    DEALING,
    BIDDING,
    SHOW_BID_DIALOG,
    BID_SELECTED,
    ALL_PASS,
    SHOW_TRUMP_DIALOG,
    TRUMP_SELECTED,
    SHOW_DOUBLE_DIALOG,
    DOUBLE_SELECTED,
    SHOW_REDOUBLE_DIALOG,
    REDOUBLE_SELECTED,
    DEAL_REST,
    SHOW_SINGLE_HAND_DIALOG,
    SINGLE_HAND_SELECTED,
    PLAYING,
    SHOW_DECLARE_TRUMP_DIALOG,
    TRUMP_DECLARED,
    SHOW_ROYAL_PAIR_DIALOG,
    ROYAL_PAIR_SELECTED,
    ROUND_OVER,
    SHOW_SCORE_DIALOG,
}

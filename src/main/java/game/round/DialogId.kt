package game.round

/** Keys of the dialogs that DialogManager builds once and the screens show by id. */
enum class DialogId {
    /**
     * One dialog per key, so a screen reuses the same instance each time.
     */
    ALL_PASS,
    SAVED_GAME,
    EXIT,
    SCORE,
    RESULT,
    BID,
    TRUMP_DECLARATION,
    TRUMP_SELECTION,
    CONFIRMATION,
    SINGLE_HAND,
    DOUBLE,
    RE_DOUBLE,
    ROYAL_PAIR,
}

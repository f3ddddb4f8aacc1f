package game.round

/**
 * Royal pair (King and Queen of trump) of the round: not checked yet, shown (the spelling is saved
 * and shown), or checked and not shown. The ordinal is saved.
 */
enum class RoyalPairStatus {
    NOT_CHECK,
    /**
     * Kept as spelled, because the name is saved and shown.
     */
    REVELED,
    DECLINED,
}

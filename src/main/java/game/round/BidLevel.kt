package game.round

/**
 * The four seats in playing order, anticlockwise from the human at the bottom. Seat ordinals are
 * saved and index the player list, so the order must stay as it is.
 */
enum class BidLevel(val team: Team, val title: String) {
    /**
     * Ordinal 0 is the human, and the teams alternate so that partners sit opposite.
     */
    BOTTOM(Team.A, "You"),
    RIGHT(Team.B, "Right"),
    TOP(Team.A, "Partner"),
    LEFT(Team.B, "Left"),
}

package game.callback

import app.bridge.table.Player

/** Shows the points of a trick near its winner; delay is how long the number stays. */
fun interface NumberCallback {
    /**
     * A fun interface, so callers can pass a Kotlin lambda.
     */
    fun onTrickScored(winner: Player, score: Int, delay: Float, doubleDelay: Boolean)
}

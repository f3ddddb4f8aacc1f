/*
 * Records the trump suit chosen for the round, exposed as an ordinal or -1 when none is set.
 */
package app.bridge.table

import game.round.Trump

class SuitSelection {
    var isSelected = false
        private set
    val suitOrdinal: Int
        get() = if (isSelected) suit.ordinal else -1
    var suit = Trump.Clubs
        private set

    fun clear() {
        isSelected = false
    }

    fun select(card: Card) {
        // Only the first pick after clear counts; clear keeps the old suit but hides it through
        // suitOrdinal.
        if (!isSelected) {
            isSelected = true
            suit = card.suit
        }
    }

    fun setSuitIndex(index: Int) {
        if (index == -1) {
            isSelected = false
        } else {
            isSelected = true
            suit = Trump.values()[index]
        }
    }
}

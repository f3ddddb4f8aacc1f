package game.round

import game.player.Card
import N0.l_2

class CardSlot {
    /**
     * The card must be assigned before it is read, or an exception is thrown.
     */
    lateinit var card: Card
    val animator = l_2()
    var isSelected: Boolean = false
}

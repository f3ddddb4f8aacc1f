/*
 * Pairs a card with its own animator actor and selection flag.
 */
package game.round

import app.bridge.table.Card
import com.badlogic.gdx.scenes.scene2d.Actor

class CardSlot {
    lateinit var card: Card
    val animator = Actor()
    var isSelected: Boolean = false
}

/*
 * Holds one player's cards and bid value, written to libGDX Json with the card list as an array
 * and restored by readFields.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class PlayerHand: Json.Serializable {
    var cards: List<Card> = listOf()
        private set
    var bid: Int = 0
        private set

    constructor(bid: Int, cards: List<Card>) {
        this.bid = bid
        this.cards = cards
    }

    /**
     * Required so Json can instantiate before read.
     */
    constructor()

    override fun write(json: Json) {
        json.writeValue("bid", bid)
        json.writeValue("cards", cards.toTypedArray())
    }

    override fun read(json: Json, jsonData: JsonValue) {
        json.readFields(this, jsonData)
    }
}

/*
 * Stores a card as the ordinals of a suit enum and a rank enum, so it serializes through libGDX
 * Json as two integers.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import game.round.Rank
import game.round.Trump

class Card: Json.Serializable {
    var suit: Int = 0
        private set
    var pip: Int = 0
        private set

    /**
     * Reordering the constants of either enum changes what saved ordinals mean.
     */
    constructor(suit: Trump, pip: Rank) {
        this.suit = suit.ordinal
        this.pip = pip.ordinal
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("suit", suit)
        json.writeValue("pip", pip)
    }

    override fun read(json: Json, jsonData: JsonValue) {
        json.readFields(this, jsonData)
    }
}

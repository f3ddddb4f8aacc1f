/*
 * Pairs a card with the seat that played it, stored as an integer, and serializes both through
 * libGDX Json.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import app.bridge.table.Player

class PlayedCard: Json.Serializable {
    var card: Card = Card()
        private set
    var player: Int = 0
        private set

    constructor(cardPreset: Card, player: Player) {
        card = cardPreset
        // Only the ordinal of the player's seat is kept, not the Player itself.
        this.player = player.seat.ordinal
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("card", card)
        json.writeValue("player", player)
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

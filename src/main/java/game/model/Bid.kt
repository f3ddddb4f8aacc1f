/*
 * Holds one bid as four integers and saves and restores it through libGDX Json: write emits each
 * property under its own name, and read lets Json.readFields fill the fields whose names match
 * those keys.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Bid: Json.Serializable {
    var bid: Int = 0
        private set
    var player: Int = 0
        private set
    var royalPlayerStatus: Int = 0
        private set
    var royalValue: Int = 0
        private set

    constructor(
        bid: Int,
        player: Int,
        royalPlayerStatus: Int,
        royalValue: Int
    ) {
        this.bid = bid
        this.player = player
        this.royalPlayerStatus = royalPlayerStatus
        this.royalValue = royalValue
    }

    /**
     * Lets Json build an empty Bid before read fills it in.
     */
    constructor()

    override fun write(json: Json) {
        json.writeValue("bid", bid)
        json.writeValue("player", player)
        json.writeValue("royalPlayerStatus", royalPlayerStatus)
        json.writeValue("royalValue", royalValue)
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

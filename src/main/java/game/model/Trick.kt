/*
 * Holds a trick as a list of PlayedCard entries, each carrying its player, written to libGDX Json
 * as an array under the key map, which readFields reads back.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Trick: Json.Serializable {
    var map: List<PlayedCard> = listOf()
        private set

    constructor(map: List<PlayedCard>) {
        this.map = map
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("map", map.toTypedArray())
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

/*
 * Describes trump as a suit integer and two flags, round-tripped through libGDX Json with
 * readFields restoring each field from its same-named key.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Trump: Json.Serializable {
    var suit: Int = 0
        private set
    /**
     * The property name doubles as the JSON key, so renaming it changes what write emits and what
     * read expects.
     */
    var isTrumpReveled: Boolean = false
        private set
    var isSeventhCardSelected: Boolean = false
        private set

    constructor(suit: Int, isTrumpReveled: Boolean, isSeventhCardSelected: Boolean) {
        this.suit = suit
        this.isTrumpReveled = isTrumpReveled
        this.isSeventhCardSelected = isSeventhCardSelected
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("suit", suit)
        json.writeValue("isTrumpReveled", isTrumpReveled)
        json.writeValue("isSeventhCardSelected", isSeventhCardSelected)
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

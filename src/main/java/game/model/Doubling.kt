/*
 * Records doubling as three integers and round-trips them through libGDX Json; the keys written
 * match the field names, so read can restore them with Json.readFields.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Doubling: Json.Serializable {
    var doubleState: Int = 0
        private set
    var doublePlayer: Int = 0
        private set
    var singleHandPlayer: Int = 0
        private set

    constructor(doubleState: Int, doublePlayer: Int, singleHandPlayer: Int) {
        this.doubleState = doubleState
        this.doublePlayer = doublePlayer
        this.singleHandPlayer = singleHandPlayer
    }

    /**
     * Json creates the object through this constructor before read sets its fields.
     */
    constructor()

    override fun write(json: Json) {
        json.writeValue("doubleState", doubleState)
        json.writeValue("doublePlayer", doublePlayer)
        json.writeValue("singleHandPlayer", singleHandPlayer)
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

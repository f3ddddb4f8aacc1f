/*
 * Keeps scores and winners as integer lists, saved to libGDX Json as arrays under keys matching
 * the field names.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Score: Json.Serializable {
    var scores: List<Int> = listOf()
        private set
    var winners: List<Int> = listOf()
        private set

    /**
     * Both lists are stored as given, with no check that their lengths match.
     */
    constructor(scores: List<Int>, winner: List<Int>) {
        this.scores = scores
        this.winners = winner
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("scores", scores.toTypedArray())
        json.writeValue("winners", winners.toTypedArray())
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

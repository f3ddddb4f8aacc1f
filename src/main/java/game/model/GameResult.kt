/*
 * Keeps a list of point values and a list of TeamScore rounds, written to libGDX Json as arrays.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class GameResult: Json.Serializable {
    var points: List<Int> = listOf()
        private set
    var rounds: List<TeamScore> = listOf()
        private set

    constructor(points: List<Int>, rounds: List<TeamScore>) {
        this.points = points
        this.rounds = rounds
    }

    constructor()

    override fun write(json: Json) {
        // Lists are turned into arrays before writing; read relies on readFields to restore them
        // under the same keys.
        json.writeValue("points", points.toTypedArray())
        json.writeValue("rounds", rounds.toTypedArray())
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

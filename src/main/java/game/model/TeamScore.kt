/*
 * Pairs a team number with its score so that entries of GameResult's rounds list can be saved to
 * and loaded from libGDX Json; read restores the fields by key name.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class TeamScore: Json.Serializable {
    var team: Int = 0
        private set
    var score: Int = 0
        private set

    constructor(team: Int, score: Int) {
        this.team = team
        this.score = score
    }

    constructor()

    override fun write(json: Json) {
        json.writeValue("team", team)
        json.writeValue("score", score)
    }

    override fun read(json: Json, jsonData: JsonValue?) {
        json.readFields(this, jsonData)
    }
}

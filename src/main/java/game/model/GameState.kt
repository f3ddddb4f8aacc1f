/*
 * Gathers a whole game into one object that libGDX Json can save and load: the current trick, each
 * hand, trump, highest bid, doubling, score, result, and integers for state, current player,
 * shuffle player and current suit. write emits every property under its field name, and each
 * nested Serializable part writes itself; read lets Json.readFields match those keys back onto
 * fields, so key names and field names must stay equal.
 */
package game.model

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class GameState: Json.Serializable {
    var board: Trick = Trick()
        private set
    var players: List<PlayerHand> = listOf()
        private set
    var trump: Trump = Trump()
        private set
    var highestBid: Bid = Bid()
        private set
    var scoreConstraint: Doubling = Doubling()
        private set
    var score: Score = Score()
        private set
    var result: GameResult = GameResult()
        private set
    var isSingleHandGame: Boolean = false
        private set
    var state: Int = 0
        private set
    var currentPlayer: Int = 0
        private set
    var shufflePlayer: Int = 0
        private set
    var currentSuit: Int = 0
        private set

    constructor(
        isSingleHandGame: Boolean,
        state: Int,
        currentPlayer: Int,
        shufflePlayer: Int,
        currentSuit: Int,
        board: Trick,
        players: List<PlayerHand>,
        trump: Trump,
        highestBid: Bid,
        scoreConstraint: Doubling,
        scorePreset: Score,
        result: GameResult
    ) {
        this.isSingleHandGame = isSingleHandGame
        this.state = state
        this.currentPlayer = currentPlayer
        this.shufflePlayer = shufflePlayer
        this.currentSuit = currentSuit
        this.board = board
        this.players = players
        this.trump = trump
        this.highestBid = highestBid
        this.scoreConstraint = scoreConstraint
        // The scorePreset argument becomes the score property, so saved data uses the key score.
        this.score = scorePreset
        this.result = result
    }

    /**
     * Json uses this to create an empty state before read fills it; any key missing from the data
     * leaves that field at its default.
     */
    constructor()

    override fun write(json: Json) {
        json.writeValue("isSingleHandGame", isSingleHandGame)
        json.writeValue("state", state)
        json.writeValue("currentPlayer", currentPlayer)
        json.writeValue("shufflePlayer", shufflePlayer)
        json.writeValue("currentSuit", currentSuit)
        json.writeValue("trump", trump)
        json.writeValue("highestBid", highestBid)
        json.writeValue("scoreConstraint", scoreConstraint)
        json.writeValue("score", score)
        json.writeValue("result", result)
        // Key order here differs from field order, which does not matter because readFields
        // matches by name.
        json.writeValue("board", board)
        json.writeValue("players", players.toTypedArray())
    }

    override fun read(json: Json, jsonData: JsonValue) {
        json.readFields(this, jsonData)
    }
}

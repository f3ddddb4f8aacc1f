/*
 * Score box with two team counters, labelled Your and Their, whose limits are 8 and 1.
 * recordPlayer notes each seat that played and moves its team's counter, by one in single hand or
 * to the team's stored score otherwise. hasReachedLimit reports when any counter meets its limit.
 * toPreset and applyPreset save and restore counters and played seats as a Score.
 */
package app.ui.bidding

import app.core.GameApp
import app.bridge.table.Player
import game.model.Score
import game.round.Team
import game.round.TeamScore
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import app.layout.GameSettings

class ResultPanel(main: GameApp) : Group() {
    private val background = Image(main.assets.gameAtlas.findRegion("result_box"))
    /**
     * Insertion order is kept, and a seat recorded twice stays in its first position.
     */
    val playedSeats = LinkedHashSet<Int>()
    private val counters = ArrayList<TeamScore>()
    /**
     * Indexed by team ordinal, like the names list in init.
     */
    private val limits: Array<Int> = arrayOf(8, 1)

    init {
        setSize(125f, 70f)
        background.setSize(width, height)
        background.setPosition(width / 2, height / 2, Align.center)
        addActor(background)

        val names = listOf("Your", "Their")
        for (i in Team.values().indices) {
            val counter = TeamScore(main, names[i])
            counter.maxScore = limits[i]
            // The first team's label is centred; each next one sits 20 units lower.
            counter.label.setPosition(width / 2, height / 2 - i * 20, Align.center)
            addActor(counter.label)
            counters.add(counter)
        }
    }

    fun hasReachedLimit(): Boolean {
        counters.forEach {
            // Example: the second counter's limit is 1, so its first point already returns true.
            if (it.score >= it.maxScore) return true
        }
        return false
    }

    fun resetCounters() {
        if (GameSettings.isSingleHand) {
            // Only in single hand; otherwise scores are left as they are.
            counters.forEachIndexed { ix, counter ->
                counter.updateScore(0)
                counter.label.setPosition(width / 2, height / 2 - ix * 20, Align.center)
            }
        }
    }

    fun recordPlayer(player: Player) {
        playedSeats.add(player.seat.ordinal)
        val team = player.seat.team
        // Outside single hand the counter shows the team's card points instead of adding one.
        if (GameSettings.isSingleHand) {
            counters[team.ordinal].updateScore(counters[team.ordinal].score + 1)
        } else counters[team.ordinal].updateScore(team.score)
    }

    fun applyPreset(preset : Score) {
        isVisible = true
        for (ix in 0 until counters.size) {
            counters[ix].updateScore(preset.scores[ix])
        }

        // Copies restored scores into each Team's score so the non-single-hand path of
        // recordPlayer continues from them.
        Team.values().forEach {
            it.score = counters[it.ordinal].score
        }
        playedSeats.clear()
        preset.winners.forEach {
            playedSeats.add(it)
        }
    }

    fun toPreset() = Score(counters.map { it.score }, playedSeats.toList())
}

/*
 * Draws a 400×300 score panel with a "rounds completed" counter and one card slot per team, and
 * keeps each team's running score and the list of played rounds. A team's slot shows the card back
 * at zero and a win or loose face otherwise. Beside it, a rotated back image sits at a step that
 * depends on how far the score is from zero. Rounds come in through addRound, which updates the
 * counter, the score and the graphics together. toPreset and applyPreset turn the whole board into
 * a GameResult and rebuild it from one. Every per-team lookup uses the team's ordinal as an index
 * into teamCards.
 */
package app.dialog.score

import app.bid.BidTag
import app.core.GameApp
import app.bridge.table.Card
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import game.model.GameResult
import game.model.TeamScore
import game.round.Team
import kotlin.math.absoluteValue

class ScoreBoard(private val game: GameApp) : Group() {
    private val roundLabel = Label("ROUND COMPLETED : 0", game.assets.skin, "font24")
    /**
     * Every completed round in order, as team plus signed score; ScoreDialog exposes this same
     * list.
     */
    val rounds = ArrayList<BidTag>()
    /**
     * Filled in Team.values() order, so index equals ordinal, which the ordinal lookups below rely
     * on.
     */
    private val teamCards = ArrayList<TeamScoreCard>()

    init {
        roundLabel.setAlignment(Align.center)

        for (team in Team.values()) {
            val card = TeamScoreCard(game,team)
            teamCards.add(card)
        }
        // Children are added before being positioned; only Team.A and Team.B get a label text and
        // position, any other team's actors stay at their defaults.
        setSize(400f, 300f)
        for (card in teamCards) {
            addActor(card.label)
            addActor(card.card)
            addActor(card.backImage)
        }
        roundLabel.setPosition(200f, 280f, Align.center)
        addActor(roundLabel)
        for (card in teamCards) {
            when (card.team) {
                Team.A -> {
                    card.label.setText("TEAM A")
                    card.label.pack()
                    card.label.setPosition(120f, 240f, Align.center)
                    card.card.setPosition(120f, 150f, Align.center)
                    card.backImage.setPosition(120f, 150f, Align.center)


                }
                Team.B -> {
                    card.label.setText("TEAM B")
                    card.label.pack()
                    card.label.setPosition(280f, 240f, Align.center)
                    card.card.setPosition(280f, 150f, Align.center)
                    card.backImage.setPosition(280f, 150f, Align.center)
                }
                else->{}
            }
        }


    }

    /**
     * Sets the score absolutely rather than adding to it, and redraws the slot; used when
     * restoring a preset or resetting.
     */
    private fun setTeamScore(team: Team, score: Int) {
        teamCards[team.ordinal].score = score

        // Zero shows the neutral card back and hides the extra back image, since there is no lead
        // to mark.
        if (score == 0) {
            teamCards[team.ordinal].card.isShowingBack = true
            teamCards[team.ordinal].backImage.setVisible(false)

        } else {
            updateScoreCard(teamCards[team.ordinal].card, score > 0)
            placeBackImage(team, score)
        }
    }

    /**
     * won chooses between the "win_score_card" and "loose_score_card" atlas regions, so a negative
     * score shows the loose face.
     */
    private fun updateScoreCard(card: Card, won: Boolean) {
        card.isShowingBack = false
        card.frontTexture.setRegion(
            game.assets.gameAtlas.findRegion(if (won) "win_score_card" else "loose_score_card")
        )
    }

    /**
     * Uses the absolute score, so +3 and -3 give the same placement; only the face chosen by
     * updateScoreCard shows the sign.
     */
    private fun placeBackImage(team: Team, score: Int) {
        val back = teamCards[team.ordinal].backImage
        back.setVisible(true)

        // Odd steps tilt by -35°, even steps sit upright and lower. For example, team A at -3 is
        // drawn at (140,105) rotated -35°, and team B's x is always 160 further right. Values
        // above 6 match no branch, so the image keeps its last rotation and position.
        when (score.absoluteValue) {
            1 -> {
                back.setRotation(-35f)
                if (team == Team.A) back.setPosition(135f, 140f, Align.center)
                else back.setPosition(295f, 140f, Align.center)

            }
            2 -> {
                back.setRotation(0f)
                if (team == Team.A) back.setPosition(120f, 115f, Align.center)
                else back.setPosition(280f, 115f, Align.center)

            }
            3 -> {
                back.setRotation(-35f)
                if (team == Team.A) back.setPosition(140f, 105f, Align.center)
                else back.setPosition(300f, 105f, Align.center)
            }
            4 -> {
                back.setRotation(0f)
                if (team == Team.A) back.setPosition(120f, 70f, Align.center)
                else back.setPosition(280f, 70f, Align.center)
            }
            5 -> {
                back.setRotation(-35f)
                if (team == Team.A) back.setPosition(150f, 75f, Align.center)
                else back.setPosition(310f, 75f, Align.center)
            }
            // At six the back image is hidden; isGameOver ends the game at this size.
            6 -> {
                back.setVisible(false)
            }
        }

    }

    /**
     * points follow teamCards order (team ordinal), and each round stores its team as an ordinal,
     * the format applyPreset reads back.
     */
    fun toPreset(): GameResult {
        val points = teamCards.map { it.score }
        val roundList = rounds.map { TeamScore(it.team.ordinal, it.score) }
        return GameResult(
            points = points,
            rounds = roundList
        )
    }

    /**
     * Adds to the running score, so the result is cumulative. Team A at 2 followed by a -2 round
     * returns to 0 and shows the card back again.
     */
    fun addRound(team: Team, score: Int) {
        rounds.add(BidTag(team, score))
        roundLabel.setText("ROUND COMPLETED : " + rounds.size)
        val card = teamCards[team.ordinal]
        card.score += score
        val newScore = card.score
        if (newScore == 0) {
            card.card.isShowingBack = true
            card.backImage.setVisible(false)

        } else {
            updateScoreCard(card.card,newScore>0)
            placeBackImage(team, newScore)
        }
    }

    /**
     * preset.points must hold at least one entry per team, or indexing throws. Round teams are
     * turned back from ordinals with Team.values().
     */
    fun applyPreset(preset: GameResult) {
        teamCards.forEachIndexed { index, card ->
            setTeamScore(card.team, preset.points[index])
        }
        rounds.clear()
        for (round in preset.rounds) {
            rounds.add(BidTag(Team.values()[round.team], round.score))
        }
        roundLabel.setText("ROUND COMPLETED : " + rounds.size)
    }

    /**
     * Clears the round history and sets every team to zero through setTeamScore, so each slot goes
     * back to the card back.
     */
    fun reset() {
        rounds.clear()
        roundLabel.setText("ROUND COMPLETED : " + rounds.size)
        teamCards.forEach { setTeamScore(it.team, 0) }
    }

    /**
     * Checks only the first two slots: the game is over once either reaches +6 or -6.
     */
    fun isGameOver():Boolean{
        return teamCards[0].score<=-6
                || teamCards[0].score>=6
                || teamCards[1].score<=-6
                || teamCards[1].score>=6

    }
}

package app.layout

import app.bar.TopBar
import app.bridge.table.PlayerGroup
import app.cheat.CheatButton
import app.core.EnumCounts
import app.core.GameApp
import app.core.SoundEffect
import app.dialog.result.ResultDialog
import app.dialog.royalpair.RoyalPairDialog
import app.dialog.score.ScoreDialog
import app.save.SaveManager
import app.ui.bidding.TopBidderBadge
import app.util.RandomUtil
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import game.difficulty.Difficulty
import game.round.DialogId
import game.round.DoubleState
import game.round.Phase
import game.round.Team

/** Global state holder for the active game session, plus the on-screen UI. */
class GameSettings(main: GameApp, animated: Boolean = false) : ResponsiveScreen(main, animated) {

    /**
     * These casts throw ClassCastException if the dialog manager maps one of these ids to a
     * different dialog type.
     */
    val scoreDialog: ScoreDialog = main.dialogManager.dialogsByType()[DialogId.SCORE] as ScoreDialog
    private val resultDialog: ResultDialog = main.dialogManager.dialogsByType()[DialogId.RESULT] as ResultDialog
    val royalPairDialog: RoyalPairDialog = main.dialogManager.dialogsByType()[DialogId.ROYAL_PAIR] as RoyalPairDialog

    lateinit var primaryGroup: PlayerGroup

    /**
     * The same list drives back-button blocking, touch filtering, closing on show and re-showing
     * on layout, so a dialog missing from it escapes all four.
     */
    val dialogTypes = listOf(
        DialogId.ALL_PASS, DialogId.BID, DialogId.DOUBLE, DialogId.RE_DOUBLE,
        DialogId.CONFIRMATION, DialogId.RESULT, DialogId.SCORE, DialogId.SINGLE_HAND,
        DialogId.TRUMP_SELECTION, DialogId.TRUMP_DECLARATION, DialogId.ROYAL_PAIR,
    )

    val topBar: TopBar = main.factory.createTopBar(55f)
    val rootGroup: Group = Group()

    fun setPanelVisible(visible: Boolean) = rootGroup.setVisible(visible)
    val isRoundListEmpty: Boolean get() = scoreDialog.isRoundListEmpty

    init {
        rootGroup.addActor(topBar)
    }

    /**
     * The round is saved before nextRound() advances teamPoints, so the save sees the values of
     * the round just played.
     */
    fun finishRound(highestBidHud: TopBidderBadge, trumpDeclared: Boolean, doubleState: DoubleState) {
        primaryGroup.saveRound()
        nextRound()
        main.playSound(SoundEffect.WIN)

        // Royal mode scores a flat ±3; otherwise ±1, doubled or quadrupled on a double/re-double
        var earnedPoints = if (royalMode) {
            if (trumpDeclared) 3 else -3
        } else {
            // The bidder's team gets +1 if its score reached the bid and -1 otherwise. A double
            // turns this into ±2 and a re-double into ±4. For example, a bid of 18 with a team
            // score of 16 under re-double gives -4.
            var multiplier = if (highestBidHud.bidder.seat.team.score >= highestBidHud.bid) 1 else -1
            when (doubleState) {
                DoubleState.DOUBLE -> multiplier *= 2
                DoubleState.RE_DOUBLE -> multiplier *= 4
                else -> {}
            }
            multiplier
        }
        scoreDialog.addScore(highestBidHud.bidder.seat.team, earnedPoints)

        // A visible cheat button also ends the game here. The rounds are handed to the result
        // dialog before the board is cleared.
        if (scoreDialog.isGameOver || CheatButton.getInstance().isCheatVisible) {
            resultDialog.setRoundResults(scoreDialog.rounds)
            scoreDialog.clearBoard()
            main.prefs.setRoundEnded(false)
            showDialog(DialogId.RESULT)
        } else {
            primaryGroup.transitionTo(Phase.SHOW_SCORE_DIALOG)
            main.logEvent("GAME_ROUND_STATUS", "team", highestBidHud.bidder.seat.team.toString(), "point", earnedPoints.toString())
        }
    }

    override fun onBack() {
        // On MEDIUM difficulty, back only clicks and never opens the confirmation.
        if (main.isDifficulty(Difficulty.MEDIUM)) main.playSound(SoundEffect.CLICK)
        else if (!hasAnyDialog(dialogTypes)) {
            main.playSound(SoundEffect.CLICK)
            showDialog(DialogId.CONFIRMATION)
        }
    }

    override fun pause() {
        super.pause()
        // While the result dialog is up, the player group is left unpaused.
        if (!hasDialog(DialogId.RESULT)) primaryGroup.pause()
    }

    override fun layout() {
        super.layout()
        root.padTop(if (main.prefs.isPortrait()) 0f else 150f)
        primaryGroup.onOrientationChanged(orientation, !main.prefs.isPortrait())
        root.add(primaryGroup)
        showDialogs(dialogTypes)
    }

    override fun show() {
        super.show()
        if (!initialized) {
            // primaryGroup is not built yet at this point, so the saved round goes to the game
            // screen's player group.
            if (resumeSaved) {
                val saved = SaveManager.load()
                main.gameScreen.playerGroup.restoreRound(saved.getResult())
                teamPoints = saved.getScoreConstraint()
                opponentPoints = saved.getCurrentPlayer()
                main.logNewGame(oldGame = false, savedGame = saved.getResult().rounds.size)
            } else {
                resetGame()
                randomizeTeamPoints()
                scoreDialog.clearBoard()
                scoreDialog.fillRandomScores()
                main.logNewGame(oldGame = true, savedGame = 0)
            }
            // This flag lives in the companion, so later show() calls skip setup until something
            // resets it.
            initialized = true
        }
        // A new group is built on every show(). Anything that touches primaryGroup before the
        // first show() throws UninitializedPropertyAccessException.
        primaryGroup = PlayerGroup(main)
        closeDialogs(dialogTypes)
        stage.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (hasAnyDialog(dialogTypes)) return false
                return super.touchDown(event, x, y, pointer, button)
            }
        })
        setTransitionFlag(true)
        applyDialogFlag()
    }

    companion object {
        var resumeSaved = false
        var initialized = false
        var royalMode = false
        var teamPoints: Int = 0
        var opponentPoints = teamPoints
        var targetScore = 15

        fun randomizeTeamPoints(): Int {
            teamPoints = RandomUtil.nextInt(0, EnumCounts.roundCount)
            // This folds an upper bound of roundCount back to 0, so the result stays in 0 until
            // roundCount-1.
            if (teamPoints == EnumCounts.roundCount) teamPoints = 0
            opponentPoints = teamPoints
            return teamPoints
        }
        fun nextRound(reset: Boolean = false) {
            if (reset) {
                teamPoints = 0
                opponentPoints = 0
            } else {
                // This wraps around: with roundCount 4, 3 advances to 0. opponentPoints always
                // follows teamPoints.
                teamPoints++
                if (teamPoints == EnumCounts.roundCount) teamPoints = 0
                opponentPoints = teamPoints
            }
        }
        fun raiseTargetScore(score: Int): Boolean {
            // This only ever raises the target. An equal or lower score returns false and leaves
            // it unchanged.
            return if (score > targetScore) {
                targetScore = score
                true
            } else false
        }
        /**
         * teamPoints is left untouched here. show() calls randomizeTeamPoints() right after for a
         * new game.
         */
        fun resetGame() {
            targetScore = 15
            royalMode = false
            Team.values().forEach { it.score = 0 }
        }
    }
}

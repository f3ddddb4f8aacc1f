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
import game.round.BidLevel
import game.round.DialogId
import game.round.DoubleState
import game.round.Phase
import game.round.Team

/** Global state holder for the active game session, plus the on-screen UI. */
class GameSettings(main: GameApp, hasBackButton: Boolean = false) : ResponsiveScreen(main, hasBackButton) {

    /**
     * These casts throw ClassCastException if the dialog manager maps one of these ids to a
     * different dialog type.
     */
    val scoreDialog: ScoreDialog = main.dialogManager.dialogs[DialogId.SCORE] as ScoreDialog
    private val resultDialog: ResultDialog = main.dialogManager.dialogs[DialogId.RESULT] as ResultDialog
    val royalPairDialog: RoyalPairDialog = main.dialogManager.dialogs[DialogId.ROYAL_PAIR] as RoyalPairDialog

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
    val isRoundListEmpty: Boolean get() = scoreDialog.isRoundListEmpty()

    init {
        rootGroup.addActor(topBar)
    }

    /** Continue after a round: with auto-save on, the game is saved to go on at the next deal. */
    fun save() {
        if (main.prefs.autoSave) primaryGroup.saveGame()
    }

    /**
     * The round is saved before nextRound() advances shufflePlayer, so the save sees the values of
     * the round just played.
     */
    fun finishRound(highestBidHud: TopBidderBadge, singleHandWon: Boolean, doubleState: DoubleState) {
        primaryGroup.saveRound()
        nextRound()
        main.playSound(SoundEffect.WIN)

        // Single hand scores a flat ±3 for the human's team; otherwise ±1, doubled or quadrupled
        // on a double/re-double
        var earnedPoints = if (isSingleHand) {
            if (singleHandWon) 3 else -3
        } else {
            // The bidder's team gets +1 if its score reached the bid and -1 otherwise. A double
            // turns this into ±2 and a re-double into ±4. For example, a bid of 18 with a team
            // score of 16 under re-double gives -4.
            var multiplier = if (highestBidHud.team.score >= highestBidHud.bid) 1 else -1
            when (doubleState) {
                DoubleState.DOUBLE -> multiplier *= 2
                DoubleState.RE_DOUBLE -> multiplier *= 4
                else -> {}
            }
            multiplier
        }
        val scoredTeam = if (isSingleHand) BidLevel.BOTTOM.team else highestBidHud.team
        scoreDialog.addScore(scoredTeam, earnedPoints)

        // A visible cheat button also ends the game here. The rounds are handed to the result
        // dialog before the board is cleared.
        if (scoreDialog.isGameOver() || CheatButton.getInstance().isShowResultDialog()) {
            resultDialog.setRoundResults(scoreDialog.getRounds().map { it.team to it.score })
            scoreDialog.clearBoard()
            main.prefs.setHasSavedGame(false)
            showDialog(DialogId.RESULT)
        } else {
            primaryGroup.transitionTo(Phase.SHOW_SCORE_DIALOG)
            main.logEvent("GAME_ROUND_STATUS", "team", scoredTeam.toString(), "point", earnedPoints.toString())
        }
    }

    override fun onBack() {
        // While the platform blocks back, it only clicks and never opens the confirmation.
        if (main.platform.isBackBlocked()) main.playSound(SoundEffect.CLICK)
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

    override fun relayout() {
        super.relayout()
        root.padTop(if (main.prefs.isPortrait()) 0f else 150f)
        primaryGroup.onOrientationChanged(orientation, !main.prefs.isPortrait())
        root.add(primaryGroup)
        rootGroup.setPosition(0f, stage.height - topBar.prefHeight)
        showDialogs(dialogTypes)
    }

    override fun show() {
        super.show()
        if (!initialized) {
            // The board, dealer and turn are restored here; the PlayerGroup built below restores
            // the table from the same save.
            if (resumeSaved) {
                val saved = SaveManager.load()
                scoreDialog.applyPreset(saved.result)
                shufflePlayer = saved.shufflePlayer
                currentPlayer = saved.currentPlayer
                isSingleHand = saved.isSingleHandGame
                main.logNewGame(isNewGame = false, roundCompleted = saved.result.rounds.size)
            } else {
                resetGame()
                randomizeShufflePlayer()
                scoreDialog.clearBoard()
                scoreDialog.fillRandomScores()
                main.prefs.setHasSavedGame(false)
                main.logNewGame(isNewGame = true, roundCompleted = 0)
            }
            // This flag lives in the companion, so later show() calls skip setup until something
            // resets it.
            initialized = true
        }
        // A new group is built on every show(). Anything that touches primaryGroup before the
        // first show() throws UninitializedPropertyAccessException.
        primaryGroup = PlayerGroup(main)
        stage.addActor(rootGroup)
        // The result dialog hides the panel in landscape and leaves it so; a new round shows it.
        setPanelVisible(true)
        closeDialogs(dialogTypes)
        stage.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (hasAnyDialog(dialogTypes)) return false
                return super.touchDown(event, x, y, pointer, button)
            }
        })
        setFlag(true)
        applyDialogFlag()
    }

    companion object {
        var resumeSaved = false
        var initialized = false
        var isSingleHand = false
        var shufflePlayer: Int = 0
        var currentPlayer = shufflePlayer
        var targetScore = 15

        fun randomizeShufflePlayer(): Int {
            shufflePlayer = RandomUtil.nextInt(0, EnumCounts.getSeatCount())
            // This folds an upper bound of seatCount back to 0, so the result stays in 0 until
            // seatCount-1.
            if (shufflePlayer == EnumCounts.getSeatCount()) shufflePlayer = 0
            currentPlayer = shufflePlayer
            return shufflePlayer
        }
        fun nextRound(reset: Boolean = false) {
            if (reset) {
                shufflePlayer = 0
                currentPlayer = 0
            } else {
                // This wraps around: with seatCount 4, 3 advances to 0. currentPlayer always
                // follows shufflePlayer.
                shufflePlayer++
                if (shufflePlayer == EnumCounts.getSeatCount()) shufflePlayer = 0
                currentPlayer = shufflePlayer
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
         * shufflePlayer is left untouched here. show() calls randomizeShufflePlayer() right after
         * for a new game.
         */
        fun resetGame() {
            targetScore = 15
            isSingleHand = false
            Team.values().forEach { it.score = 0 }
        }
    }
}

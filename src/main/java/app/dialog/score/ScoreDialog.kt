/*
 * Shows the ScoreBoard in a dialog and passes score, preset and round queries straight through to
 * it. While it is open in landscape the game screen's panel is hidden, and remove shows that panel
 * again. A roundEnded flag, set from outside, tells the Continue button whether to save and go
 * back to the game screen before closing. fillRandomScores feeds random rounds through the same
 * addScore path as real play.
 */
package app.dialog.score

import app.bid.BidTag
import app.cheat.CheatButton
import app.core.EnumCounts
import app.core.GameApp
import app.core.SoundEffect
import app.dialog.BaseDialog
import app.layout.GameSettings
import app.util.RandomUtil
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import game.model.GameResult
import game.round.DeviceOrientation
import game.round.Team

class ScoreDialog(main: GameApp) : BaseDialog(main, "SCORE") {
    private val board = ScoreBoard(main)
    private val table = Table()
    /**
     * Set with setRoundEnded and consumed once by ContinueListener, which clears it on use.
     */
    private var roundEnded = false

    init {
        table.add(board).width(400f).height(300f)
        titleLabel.setAlignment(Align.center)

        val continueButton = TextButton("CONTINUE", skin).also {
            buttonTable.add(it).width(195f).height(75f)
        }

        continueButton.addListener(ContinueListener(main, this))
        padBottom(20f)
        // Starts fully transparent; ContinueListener sets alpha back to 0 on close, so every show
        // starts from the same state.
        color.a = 0f
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        if (deviceOrientation == DeviceOrientation.LANDSCAPE) {
            main.gameScreen.setPanelVisible(false)
        }

        // The content is cleared and re-added on each show, so the width follows the current
        // orientation.
        contentTable.clear()
        contentTable.add(table).width(deviceOrientation.dialogWidth())
        return super.show(stage)
    }

    /**
     * Adds one random round per completed round set on the cheat screen, so zero adds nothing.
     * Each round goes through addScore like a real one.
     */
    fun fillRandomScores() {
        val count = CheatButton.getInstance().getRoundsCompleted()
        repeat(count) {
            val team = Team.values()[RandomUtil.nextInt(EnumCounts.teamCount - 1)]
            val score = RandomUtil.nextInt(1, 8)
            addScore(team, score)
        }
    }

    fun isGameOver(): Boolean = board.isGameOver()

    fun getPreset(): GameResult = board.toPreset()

    /**
     * Returns the board's own list, not a copy.
     */
    fun getRounds(): List<BidTag> = board.rounds

    fun getRoundCount(): Int = board.rounds.size

    fun isRoundListEmpty(): Boolean = board.rounds.isEmpty()

    fun isRoundEnded(): Boolean = roundEnded

    fun clearBoard() = board.reset()

    fun setRoundEnded(value: Boolean) {
        roundEnded = value
    }

    /**
     * Shows the panel again whatever orientation the dialog was opened in.
     */
    override fun remove(): Boolean {
        main.gameScreen.setPanelVisible(true)
        return super.remove()
    }

    fun addScore(team: Team, score: Int) = board.addRound(team, score)

    fun applyPreset(preset: GameResult) {
        board.applyPreset(preset)
    }

    class ContinueListener(
        private val main: GameApp,
        private val dialog: ScoreDialog
    ) : ClickListener() {

        /**
         * The sound plays on every click; saving and the screen switch happen only after a round
         * has ended, and the dialog is removed in both cases.
         */
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            if (dialog.isRoundEnded()) {
                dialog.setRoundEnded(false)
                main.gameScreen.save()
                main.setScreen(main.gameScreen)
            }

            dialog.color.a = 0f
            dialog.remove()
            super.clicked(event, x, y)
        }
    }

}

/*
 * Shows the end-of-game score sheet: a header row, a scrollable list of per-round rows and a
 * totals row, with HOME and REPLAY buttons. setRoundResults rebuilds the round rows from (team,
 * points) pairs and recomputes the totals. That recomputation also decides gameResult and retitles
 * the dialog. showDialog then lays the rows out for the current orientation. Both button listeners
 * log the game end with the round count and describeResult before removing the dialog and calling
 * onGameExited.
 */
package app.dialog.result

import app.core.EnumCounts
import app.core.GameApp
import app.core.SoundEffect
import app.dialog.BaseDialog
import game.round.DeviceOrientation
import game.round.Team
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class ResultDialog(main: GameApp) : BaseDialog(main, "Result Dialog") {
    private val roundsTable: Table
    private val headerRow: PlayerRow
    private val totalRow: PlayerRow
    private val roundRows: MutableList<PlayerRow>
    private val headerLabels: List<String>
    /**
     * This holds (decided, (team, won)). While decided is false, updateTitle and describeResult
     * ignore the team part.
     */
    private var gameResult: Pair<Boolean, Pair<Team, Boolean>>
    private val roundsScroll: ScrollPane

    init {
        roundsTable = Table()

        roundRows = ArrayList()

        val labelStyle = main.assets.skin.get("font24", Label.LabelStyle::class.java)
        headerRow = PlayerRow(labelStyle)
        totalRow = PlayerRow(labelStyle)

        headerLabels = listOf("Round", Team.A.displayName(), Team.B.displayName())
        this.gameResult = Pair(false, Pair(Team.A, false))

        titleLabel.setAlignment(Align.center)

        roundsScroll = ScrollPane(roundsTable, this.skin).also {
            // Horizontal scrolling is off and vertical is on, so a long list of rounds scrolls
            // inside the 200-high area that showDialog sets.
            it.setScrollingDisabled(true, false)
        }
        val homeButton = TextButton("HOME" ,main.assets.skin).also {
            it.addListener(HomeButtonListener(main, this))
        }

        val replayButton = TextButton("REPLAY" ,main.assets.skin).also {
            it.addListener(ReplayButtonListener(main, this))
        }

        buttonTable.defaults().pad(10f)
        buttonTable.add(homeButton).height(75f).width(160f)
        buttonTable.add(replayButton).height(75f).width(160f)

        padBottom(10f)

        headerRow.setTexts(headerLabels)

        // roundRows is still empty here, so the totals are all zero and the title stays at its
        // default.
        totalRow.populateTotals("Total", computeTotals())
    }

    private fun computeTotals(): IntArray {
        // One slot per team. Each round row adds its points only to the team named in its own
        // pair.
        val totals = IntArray(EnumCounts.teamCount)

        for (team in Team.values()) {

            for (row in roundRows) {
                if (row.values.first === team) {
                    totals[team.ordinal] += row.values.second
                }
            }
        }

        // A total of +6 wins the game for that team, -6 loses it
        for (team in Team.values()) {
            if (totals[team.ordinal] >= 6) {
                // Teams are checked in enum order, so if two teams both reach a threshold, the
                // later team's outcome overwrites the earlier one. For example, totals of 6 for A
                // and -2 for B give (true, (A, true)).
                gameResult = gameResult.copy(first = true, second = Pair(team, true))
            }

            if (totals[team.ordinal] <= -6) {
                gameResult = gameResult.copy(first = true, second = Pair(team, false))
            }
        }
        // An undecided game gets the dialog's own title back.
        updateTitle()
        return totals
    }

    private fun updateTitle() {
        if (gameResult.first) {
            val team = gameResult.second.first
            if (gameResult.second.second) {
                titleLabel.setText(team.displayName() + " WON THIS GAME.")
            } else {
                titleLabel.setText(team.displayName() + " LOOSE THIS GAME.")
            }
        } else {
            titleLabel.setText("Result Dialog")
        }
    }

    fun describeResult(): String {
        // A decided win gives the team's display name followed by " WON". An undecided game
        // returns a fixed marker text.
        return if (gameResult.first) gameResult.second.first.displayName() + " " + (if (gameResult.second.second) "WON" else "LOOSE") else "gameResult is default"
    }

    class HomeButtonListener(private val main: GameApp, val dialog: ResultDialog) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            dialog.openNextScreen()
            // roundRows and describeResult are read before remove, while the dialog still holds
            // this game's data.
            main.logGameEnd(true, dialog.roundRows.size, dialog.describeResult())
            dialog.color.a = 0f
            dialog.remove()
            main.onGameExited()
            super.clicked(event, x, y)
        }
    }

    class ReplayButtonListener(private val main: GameApp, val dialog: ResultDialog) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            dialog.openMainScreen()
            main.logGameEnd(true, dialog.roundRows.size, dialog.describeResult())
            dialog.color.a = 0f
            dialog.remove()
            main.onGameExited()
            super.clicked(event, x, y)
        }
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        if (deviceOrientation == DeviceOrientation.LANDSCAPE) {
            // In landscape, the game screen's panel is hidden before the dialog is shown.
            main.gameScreen.setPanelVisible(false)

        }
        contentTable.clear()
        roundsTable.clear()
        // This empty cell sets the content width to the orientation's width.
        contentTable.add()
            .width(deviceOrientation.width())
            .row()

        // Rows are made 10 narrower than the content width so that they fit inside it.
        contentTable.add(headerRow.fitWidth(deviceOrientation.width() - 10f))
            .row()

        contentTable.add(roundsScroll)
            .width(deviceOrientation.width() - 10f)
            .height(200f)
            .row()

        roundsTable.clear()
        roundRows.forEach { row ->
            roundsTable.top().add(row.fitWidth(deviceOrientation.width() - 10f))
                .row()
        }

        contentTable.add(totalRow.fitWidth(deviceOrientation.width() - 10f))
            .row()
        return super.show(stage)
    }

    fun setRoundResults(data: List<Pair<Team, Int>>) {
        roundRows.clear()
        // This reset is needed because computeTotals only ever sets gameResult to decided and
        // never back.
        gameResult = gameResult.copy(first = false, second = Pair(Team.A, false))
        for (list in data) {
            val labelStyle = main.assets.skin.get("font24", Label.LabelStyle::class.java)
            val row = PlayerRow(labelStyle)
            // Rounds are numbered from 1 in list order, so the third pair becomes row "3".
            row.populate((roundRows.size + 1).toString(), list)
            roundRows.add(row)
        }
        totalRow.populateTotals("Total", computeTotals())
    }
}

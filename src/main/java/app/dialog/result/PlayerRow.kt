/*
 * Represents one score row as a table of three centred labels: a leading text cell, then one cell
 * per team at team ordinal plus one. fitWidth rebuilds the row with every label at an equal share
 * of the given width. The populate methods and setTexts change only label text, so fitWidth must
 * run before the row is shown.
 */
package app.dialog.result

import game.round.Team
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException

class PlayerRow(private val labelStyle: Label.LabelStyle) : Table() {
    private val labels: MutableList<Label> = ArrayList()
    /**
     * This is lateinit and set only by populate, so reading it on a row filled by populateTotals
     * or setTexts throws.
     */
    lateinit var values: Pair<Team, Int>

    init {
        for (i in 0..2) {
            val label = Label("", labelStyle)
                .apply {
                    setAlignment(Align.center)
                }
            labels.add(label)
        }
    }

    private fun relayoutLabels(width: Float) {
        // clear removes the cells, and the same labels are re-added, which allows the row to be
        // resized repeatedly.
        clear()
        for (label in labels) {
            add(label).width(width).height(40f)
        }
    }

    private fun opponentOf(team: Team): Team {
        return when (team) {
            Team.A -> Team.B
            Team.B -> Team.A
        }
    }

    fun fitWidth(width: Float): Table {
        // For a width of 460, each of the three labels gets about 153.3.
        relayoutLabels(width / labels.size)
        return this
    }

    fun populate(first: String, list: Pair<Team, Int>) {
        values = list
        labels.first().setText(first)
        // The scoring team's column shows its points and the other team's shows a dash, so Team A
        // scoring 2 puts 2 under A and - under B.
        labels[values.first.ordinal + 1]
            .setText(values.second)
        labels[opponentOf(values.first).ordinal + 1]
            .setText("-")
    }

    fun populateTotals(first: String, list: IntArray) {
        labels.first().setText(first)
        for (i in list.indices) {
            labels[i + 1].setText(list[i])
        }
    }

    fun setTexts(list: List<CharSequence?>) {
        // Requires exactly one text per label, three in all.
        if (labels.size != list.size) {
            throw GdxRuntimeException("size mismatch")
        }
        for (i in labels.indices) {
            labels[i].setText(list[i])
        }
    }
}

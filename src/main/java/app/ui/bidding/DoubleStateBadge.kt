/*
 * Small status badge that stacks one or two labels: who doubled or redoubled, and who plays single
 * hand. Labels enter through addLabel, which resizes and repositions the whole badge, so the badge
 * must already have a parent. It stays hidden until a non-NONE double or a single-hand player is
 * shown. toPreset and applyPreset carry the state as a Doubling of state ordinal, doubling seat
 * and single-hand seat.
 */
package app.ui.bidding

import app.core.GameApp
import app.bridge.table.Player
import game.model.Doubling
import game.round.DoubleState
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import app.layout.GameSettings

class DoubleStateBadge(main: GameApp) : Group() {
    var doubleState = DoubleState.NONE
        private set
    var doubleSeat: Int = -1
        private set
    /**
     * -1 means no single-hand player; reset leaves this seat untouched.
     */
    private var singleHandSeat: Int = -1
    private val background = main.assets.whitePixel
    private val doubleLabel = Label("DOUBLE BY\nPARTNER", main.assets.skin, "smallest")
    private val singleHandLabel = Label("SINGLE HAND BY\nYOU", main.assets.skin, "smallest")
    private val labels = ArrayList<Label>()

    init {
        setSize(135f, 75f)
        background.setSize(width, height)

        background.setPosition(width / 2, height / 2, Align.center)

        doubleLabel.setAlignment(Align.center)
        singleHandLabel.setAlignment(Align.center)

        doubleLabel.setPosition(width / 2, height / 2 + 18, Align.center)
        singleHandLabel.setPosition(width / 2, height / 2 - 18, Align.center)

        addActor(background)
        isVisible = false
    }

    private fun reset() {
        doubleState = DoubleState.NONE
        doubleSeat = -1
    }

    private fun addLabel(label: Label) {
        // A redouble reuses the label added for the double, so only its text changes and no second
        // slot appears.
        if (label in labels) return
        addActor(label)
        labels += label
        layoutLabels()
    }

    fun isDoubleState(doubleState: DoubleState) : Boolean {
        return this.doubleState == doubleState
    }

    fun toPreset() = Doubling(doubleState.ordinal, doubleSeat, singleHandSeat)

    fun layoutLabels() {
        val areaH = 37f * labels.size
        setSize(135f, areaH)
        // Keeps the badge's top edge 57 units below the parent's top whatever its height.
        setY(parent.height - 45f - height - 6 - 6)
        background.setSize(width, height)
        background.setPosition(width / 2, height / 2, Align.center)

        // Two labels give height 74 and eachH 18.5, so the newest label is centred at 17.5 and the
        // earlier one at 54.5.
        val eachH = background.height / (2 * labels.size)
        labels.reversed().forEachIndexed { ix, label ->
            // each label is centred in an equal-height slot; the earliest added sits on top
            val y = (2 * (ix + 1) - 1) * eachH - 1
            label.setPosition(background.width / 2, y, Align.center)
        }
    }

    fun showDouble(doubleState: DoubleState, player: Player) {
        // State and seat are stored even for NONE, which adds no label and leaves visibility
        // unchanged.
        if (doubleState != (DoubleState.NONE)) isVisible = true

        this.doubleState = doubleState
        doubleSeat = player.seat.ordinal
        when (doubleState) {
            DoubleState.DOUBLE -> {
                doubleLabel.setText("DOUBLE BY\n ${player.nameLabel.text}")
                addLabel(doubleLabel)
            }

            DoubleState.RE_DOUBLE -> {
                doubleLabel.setText("REDOUBLE BY\n ${player.nameLabel.text}")
                addLabel(doubleLabel)
            }

            else -> {}
        }
    }

    fun showSingleHand(player: Player) {
        // Outside single hand the call changes nothing, not even singleHandSeat.
        if (GameSettings.isSingleHand) {
            // Single hand replaces any double shown: its labels are detached and the double state
            // cleared.
            labels.forEach {
                it.remove()
            }
            labels.clear()
            reset()

            singleHandSeat = player.seat.ordinal
            isVisible = true
            singleHandLabel.setText("SINGLE HAND BY\n ${player.nameLabel.text}")
            singleHandLabel.pack()
            addLabel(singleHandLabel)
        }
    }

    fun applyPreset(preset : Doubling, players : List<Player>) {
        // The stored ordinal indexes DoubleState.values(); the double is restored before single
        // hand, which then clears it when single hand is on.
        val state = DoubleState.values()[preset.doubleState]
        if (state != DoubleState.NONE) showDouble(state, players[preset.doublePlayer])

        singleHandSeat = preset.singleHandPlayer
        // Recorded even when showSingleHand does nothing outside single hand.
        if (singleHandSeat != -1) showSingleHand(players[singleHandSeat])
    }
}

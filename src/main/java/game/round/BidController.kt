package game.round

import game.player.Player
import game.player.PlayerGroup
import game.settings.GameSettings

class BidController {
    lateinit var primaryGroup: PlayerGroup

    /**
     * z controls whether the double is recorded against the group's first player; the state
     * changes either way.
     */
    fun applyDouble(z: Boolean) {
        if (z)
            primaryGroup.doubleTracker.record(DoubleState.DOUBLE, primaryGroup.players[0])

        primaryGroup.changeState(BidState.DOUBLE_SELECTED)
    }

    /**
     * As with doubling, the redouble is recorded only when z is set, but the state always
     * advances.
     */
    fun applyRedouble(z: Boolean) {
        if (z)
            primaryGroup.doubleTracker.record(DoubleState.RE_DOUBLE, primaryGroup.players[0])

        primaryGroup.changeState(BidState.REDOUBLE_SELECTED)
    }

    fun selectRoyalPair(player: Player) {
        primaryGroup.royalPairTracker.declare(player)
        primaryGroup.changeState(BidState.ROYAL_PAIR_SELECTED)
    }

    fun selectTrump() {
        primaryGroup.trumpHud.setRevealed(true)
        primaryGroup.changeState(BidState.TRUMP_SELECTED)
    }

    fun selectSingleHand(z: Boolean) {
        GameSettings.instance.setSingleHand(z)
        primaryGroup.changeState(BidState.SINGLE_HAND_SELECTED)
    }

    fun declareTrump(z: Boolean) {
        // The declared state is always saved by ordinal, but it becomes the current state only
        // when z is set.
        primaryGroup.saveState(BidState.TRUMP_DECLARED.ordinal)
        if (z) primaryGroup.changeState(BidState.TRUMP_DECLARED)
    }

    fun selectTrumpSuit(suit: Suit) {
        primaryGroup.trumpHud.setTrump(suit)
        primaryGroup.changeState(BidState.TRUMP_SELECTED)
    }

    fun placeBid(i: Int) {
        // The bid is always stored in slot 0.
        primaryGroup.setBid(0, i)
        primaryGroup.changeState(BidState.BID_SELECTED)
    }
}

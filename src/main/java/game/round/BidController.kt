package game.round

import app.bridge.table.Player
import app.bridge.table.PlayerGroup
import app.layout.GameSettings

class BidController {
    lateinit var primaryGroup: PlayerGroup

    /**
     * doubled controls whether the double is recorded against the group's first player; the
     * state changes either way.
     */
    fun onDoubleSelected(doubled: Boolean) {
        if (doubled)
            primaryGroup.doubleTracker.showDouble(DoubleState.DOUBLE, primaryGroup.players[0])

        primaryGroup.transitionTo(Phase.DOUBLE_SELECTED)
    }

    /**
     * As with doubling, the redouble is recorded only when redoubled is set, but the state always
     * advances.
     */
    fun onRedoubleSelected(redoubled: Boolean) {
        if (redoubled)
            primaryGroup.doubleTracker.showDouble(DoubleState.RE_DOUBLE, primaryGroup.players[0])

        primaryGroup.transitionTo(Phase.REDOUBLE_SELECTED)
    }

    fun selectRoyalPair(player: Player) {
        primaryGroup.topBidder.apply { royalPairPlayer = player; royalPairStatus = RoyalPairStatus.REVELED; updateBid() }
        primaryGroup.transitionTo(Phase.ROYAL_PAIR_SELECTED)
    }

    /** The human's answer to the royal pair question; NO is remembered so it is asked once. */
    fun onRoyalPairSelected(shown: Boolean) {
        if (shown) selectRoyalPair(primaryGroup.players[0])
        else {
            primaryGroup.topBidder.royalPairStatus = RoyalPairStatus.DECLINED
            primaryGroup.transitionTo(Phase.ROYAL_PAIR_SELECTED)
        }
    }

    fun selectSeventhCard() {
        primaryGroup.trumpHud.isSeventhCardSelected = true
        primaryGroup.transitionTo(Phase.TRUMP_SELECTED)
    }

    fun onSingleHandSelected(singleHand: Boolean) {
        GameSettings.isSingleHand = singleHand
        primaryGroup.transitionTo(Phase.SINGLE_HAND_SELECTED)
    }

    fun declareTrump(declared: Boolean) {
        // The declared state is always saved by ordinal, but it becomes the current state only
        // when declared is set.
        primaryGroup.saveState(Phase.TRUMP_DECLARED.ordinal)
        if (declared) primaryGroup.transitionTo(Phase.TRUMP_DECLARED)
    }

    fun selectTrump(suit: Trump) {
        primaryGroup.trumpHud.trump = suit
        primaryGroup.transitionTo(Phase.TRUMP_SELECTED)
    }

    fun onBidSelected(bid: Int) {
        // The bid is always stored in slot 0.
        primaryGroup.setBid(0, bid)
        primaryGroup.transitionTo(Phase.BID_SELECTED)
    }
}

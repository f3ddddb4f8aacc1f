/*
 * Owns one Player per BidLevel value and runs the bidding round. dispatchTurn picks the next
 * bidder from a wrapping turnIndex. It then schedules an automatic bid, opens the bid dialog, or
 * ends the auction through table.transitionTo. Play order is kept separately in
 * GameSettings.currentPlayer and shufflePlayer, which getActivePlayer, getSeatPlayer, advanceSeat
 * and removeTopPlayer read and update.
 */
package app.bridge.table

import app.layout.GameSettings
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import game.round.BidLevel
import game.round.Phase

class PlayerManager(private val table: PlayerGroup) {
    private val players: MutableList<Player> = mutableListOf()
    private var turnIndex = 0

    init {
        createPlayers()
    }

    private fun createPlayers() {
        for (bidLevel in BidLevel.values()) {
            players.add(Player(bidLevel, table.getGame()))
        }
    }

    fun dispatchTurn() {
        // turnIndex wraps before use; with four players, 4 becomes 0. After each call it holds one
        // past the bidder just chosen.
        if (turnIndex == players.size) {
            turnIndex = 0
        }
        val bidder = players[turnIndex]
        turnIndex++
        if (players.count() > 0) {
            // The body runs only for the first player who has not passed and then returns, so it
            // works as a check that someone remains; if everyone has passed, the loop finishes and
            // the round ends in ALL_PASS.
            players.forEach { p ->
                if (!p.passed) {
                    // A single player still in the auction and every player has bid: go on to trump selection
                    if (players.count { !it.passed } == 1) {
                        if (players.all { it.bidMade }) {
                            table.transitionTo(Phase.SHOW_TRUMP_DIALOG)
                            return
                        }
                    }
                    if (bidder.passed) {
                        // Passed bidders are skipped by recursing to the next index; this ends
                        // because at least one player has not passed.
                        dispatchTurn()
                        return
                    } else if (bidder.canBid) {
                        table.getBidBanner().isVisible = false
                        // Each of the three steps waits four durations, so an automatic turn takes
                        // twelve durations before the next dispatch.
                        val delay = PlayerGroup.speed.duration * 4
                        bidder.addAction(
                            Actions.sequence(
                                Actions.delay(delay, Actions.run { bidder.showText("Thinking...") }),
                                Actions.delay(delay, Actions.run {
                                    if (bidder.tryBid()) table.topBidder.setBidderAndBid(bidder, GameSettings.targetScore)
                                }),
                                Actions.delay(delay, Actions.run { dispatchTurn() })
                            )
                        )
                    } else {
                        // When canBid is false, the bid dialog opens and no further dispatch is
                        // queued here.
                        table.transitionTo(Phase.SHOW_BID_DIALOG)
                    }
                    return
                }
            }
        }

        table.transitionTo(Phase.ALL_PASS)
    }

    fun getActivePlayer() = players[GameSettings.currentPlayer]

    fun getPlayers(): List<Player> {
        return players
    }

    fun getSeatPlayer(): Player = players[GameSettings.shufflePlayer]

    fun advanceSeat() {
        GameSettings.currentPlayer = GameSettings.currentPlayer + 1
        if (GameSettings.currentPlayer == players.size) {
            GameSettings.currentPlayer = 0
        }
    }

    fun attachPlayers(parent: Group) {
        players.forEach { player ->
            player.sortCards()
            player.updateScore()
            player.attachTo(parent)
            player.toFront()
        }
    }

    fun setTurnIndex(turnIndex: Int) {
        this.turnIndex = turnIndex
    }

    fun removeTopPlayer() {
        if (GameSettings.isSingleHand) {
            val top = players.filter { it.seat == BidLevel.TOP }
            if (top.isNotEmpty()) {
                top.last().remove()
                // For example, four players become three, so both seat indices point at index 2,
                // the last player.
                players.remove(top.last())
            }

            GameSettings.currentPlayer = players.size - 1
            GameSettings.shufflePlayer = players.size - 1
        }
    }
}

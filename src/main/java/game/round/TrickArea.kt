/*
 * Records the cards of the current trick, each mapped to the player who played it, in play order,
 * because mutableMapOf keeps insertion order. The winning card is the highest revealed trump if
 * any trump was played, otherwise the highest card of the asked suit. collectTrick sums the
 * points, animates the cards to the winner, fires the callbacks and empties the trick for the next
 * one.
 */
package game.round

import app.ui.bidding.TrumpIcon
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import game.callback.NumberCallback
import game.callback.WinCallback
import game.model.Card as CardPreset
import game.model.PlayedCard
import game.model.Trick
import app.bridge.table.Card
import app.bridge.table.Player
import app.bridge.table.PlayerManager
import app.layout.GameSettings

class TrickArea(private val playerManager: PlayerManager) {
    private val cardToPlayer = mutableMapOf<Card, Player>()

    fun playCard(card: Card, player: Player) {
        cardToPlayer[card] = player
        player.removeCard(card)
    }

    /**
     * Cards compare by rank value, whose fraction orders cards of equal points, so no two ranks tie.
     */
    fun findHighestEntry(suit: Trump) =
        cardToPlayer
            .filter { it.key.suit == suit }
            .maxByOrNull { it.key.rank.value }

    fun getPlayedCards(): Set<Card> =
        cardToPlayer.keys

    fun getLeaderIndex(): Int {
        if (cardToPlayer.isEmpty()) {
            // Reduces to GameSettings.currentPlayer for an in-range seat. With 4 players, current
            // 1 gives 2 % 4 - 1 = 1, and current 3 gives 4 % 4 - 1 = -1, which wraps to 3.
            val lastPlayer = (GameSettings.currentPlayer + 1) % playerManager.getPlayers().size - 1
            return if (lastPlayer < 0) playerManager.getPlayers().size - 1 else lastPlayer
        }

        // The seat of the entry inserted last, that is, the player who played most recently.
        return cardToPlayer.values.last().seat.ordinal
    }

    fun getPlayer(card: Card): Player? =
        cardToPlayer[card]

    fun toTrickState(): Trick =
        Trick(cardToPlayer.map { PlayedCard(CardPreset(it.key.suit, it.key.rank), it.value) })

    /**
     * Returns null when no trump counts and no card of the suit was played.
     */
    fun pickWinningCard(trumpHud: TrumpIcon, suit: Trump): Card? {
        // Trump cards count only once the trump is revealed.
        val trumpCards = if (trumpHud.revealed)
            cardToPlayer.keys.filter { it.suit == trumpHud.trump }
        else
            emptyList()

        if (trumpCards.isNotEmpty()) {
            return trumpCards.maxByOrNull { it.rank.value }
        }

        return cardToPlayer.keys
            .filter { it.suit == suit }
            .maxByOrNull { it.rank.value }
    }

    fun hasSuit(suit: Trump) = cardToPlayer.keys.any { it.suit == suit }

    val isFull: Boolean
        get() = cardToPlayer.size == playerManager.getPlayers().size

    val isNotFull: Boolean
        get() = cardToPlayer.size < playerManager.getPlayers().size

    fun collectTrick(winCallback: WinCallback, numberCallback: NumberCallback, winner: Player, speed: Speed, doubleDelay: Boolean) {
        var score = 0
        // The removal delay is three times the speed's duration.
        val delay = 3 * speed.duration

        cardToPlayer.keys.forEachIndexed { i, card ->
            card.setRotation(0f)
            card.toBack()

            // toInt drops the fraction, so the tie-breaking part of a rank value adds nothing to
            // the score; for example, 10.2 counts as 10.
            score += card.rank.value.toInt()
            // Fires only at the index players.size - 1, so a trick with fewer cards than players
            // reports no score.
            if (i == playerManager.getPlayers().size - 1)
                numberCallback.onTrickScored(winner, score, delay, doubleDelay)

            val targetAction = Actions.parallel(
                Actions.fadeOut(speed.duration),
                Actions.moveTo(winner.targetPosition.x, winner.targetPosition.y, speed.duration),
            )

            // When doubleDelay is set, the removal delay is doubled to 6 times the duration instead
            // of 3.
            val extraDelay = if (doubleDelay) delay else 0f

            // After the parallel fade and move, the card waits for the delay, then removes itself.
            // The last card also reports the win with the full score, which the loop has finished
            // summing by then.
            card.addAction(
                Actions.sequence(
                    targetAction,
                    Actions.delay(delay + extraDelay, Actions.run {
                        card.remove()
                        if (i == playerManager.getPlayers().size - 1)
                            winCallback(winner, score)
                    })
                )
            )
        }

        // Cleared at once while the animations still hold their own card references, so a new
        // trick can start before they finish.
        cardToPlayer.clear()
    }

    fun restoreCards(map: Map<Card, Player>) {
        // Adds to any existing entries. The restored map's iteration order becomes the play order
        // that getLeaderIndex reads.
        this.cardToPlayer.putAll(map)
    }

    fun updatePositions() {
        // Snaps each played card back to its owner's deal position.
        cardToPlayer.keys.forEach { card ->
            cardToPlayer[card]?.let { player ->
                card.setPosition(player.dealPosition.x, player.dealPosition.y)
            }
        }
    }
}

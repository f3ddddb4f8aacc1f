package game.round

import app.ui.bidding.TrumpIcon
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import game.callback.NumberCallback
import game.callback.WinCallback
import game.model.Card as CardPreset
import game.model.PlayedCard
import game.model.Trick
import game.player.Card
import game.player.Player
import game.player.PlayerManager
import game.settings.GameSettings

class TrickArea(private val playerManager: PlayerManager) {
    private val cardToPlayer = mutableMapOf<Card, Player>()

    fun playCard(card: Card, player: Player) {
        cardToPlayer[card] = player
        player.onCardPlayed(card)
    }

    /**
     * Cards compare by rank points only, so equal-point ranks tie and maxByOrNull keeps the first.
     */
    fun findHighestEntry(suit: Suit) =
        cardToPlayer
            .filter { it.key.suit == suit }
            .maxByOrNull { it.key.rank.points }

    fun getPlayedCards(): Set<Card> =
        cardToPlayer.keys

    /**
     * With no cards played, the leader is the seat before the start player, wrapping from 0 to the
     * last seat.
     */
    fun getLeaderIndex(): Int {
        if (cardToPlayer.isEmpty()) {
            val lastPlayer = GameSettings.instance.startPlayerIndex - 1
            return if (lastPlayer < 0) playerManager.players.size - 1 else lastPlayer
        }

        return T3.o_2.M(cardToPlayer.values).seat.ordinal
    }

    fun getPlayer(card: Card): Player? =
        cardToPlayer[card]

    fun toTrickState(): Trick =
        Trick(cardToPlayer.map { PlayedCard(CardPreset(it.key.suit, it.key.rank), it.value) })

    /**
     * Once trump is revealed, the highest trump wins; otherwise the highest card of the led suit
     * wins.
     */
    fun pickWinningCard(trumpHud: TrumpIcon, suit: Suit): Card? {
        val trumpCards = if (trumpHud.isRevealed)
            cardToPlayer.keys.filter { it.suit == trumpHud.getTrump() }
        else
            T3.o_2.g()

        if (trumpCards.isNotEmpty()) {
            return trumpCards.maxByOrNull { it.rank.points }
        }

        return cardToPlayer.keys
            .filter { it.suit == suit }
            .maxByOrNull { it.rank.points }
    }

    fun hasSuit(suit: Suit) = cardToPlayer.keys.any { it.suit == suit }

    val isFull: Boolean
        get() = cardToPlayer.size == playerManager.players.size

    val isNotFull: Boolean
        get() = cardToPlayer.size < playerManager.players.size

    fun collectTrick(winCallback: WinCallback, numberCallback: NumberCallback, winner: Player, speed: Speed, z: Boolean) {
        var score = 0
        // Speed factor used both for the score callback and as an extra delay before removal.
        val f = 3 * speed.duration

        cardToPlayer.keys.forEachIndexed { i, card ->
            card.setRotation(0f)
            card.toBack()

            score += card.rank.points.toInt()
            // The score is reported only at the last seat's card, when the running total covers
            // the whole trick.
            if (i == playerManager.players.size - 1)
                numberCallback.onTrickScored(winner, score, f, z)

            val targetAction = Actions.parallel(
                Actions.fadeOut(speed.duration),
                Actions.moveTo(winner.trickPosition.a, winner.trickPosition.b, speed.duration),
            )

            // When z is set, the removal delay is doubled to 6 times the duration instead of 3.
            val f1 = if (z) f else 0f

            card.addAction(
                Actions.sequence(
                    targetAction,
                    Actions.delay(f + f1, Actions.run {
                        card.remove()
                        // The win callback fires from the last card's removal, after its
                        // animations finish.
                        if (i == playerManager.players.size - 1)
                            winCallback(winner, score)
                    })
                )
            )
        }

        // The map is cleared right away while the animations still run on the card actors.
        cardToPlayer.clear()
    }

    fun restoreCards(map: Map<Card, Player>) {
        this.cardToPlayer.putAll(map)
    }

    fun updatePositions() {
        cardToPlayer.keys.forEach { card ->
            cardToPlayer[card]?.let { player ->
                card.setPosition(player.playedCardPosition.a, player.playedCardPosition.b)
            }
        }
    }
}

package game.round

import app.core.GameApp
import com.badlogic.gdx.graphics.g2d.k_2
import game.model.Card as CardPreset
import game.player.Card
import game.player.Player

class CardDeck(private val main: GameApp) {
    private val suitRows: MutableList<List<Card>> = mutableListOf()
    private val deck: List<Card>
    /**
     * Each suit row is built in this rank order, not in the declaration order of Rank.
     */
    private val ranksOrder = T3.o_2.i(
        *arrayOf(
            Rank.Jack, Rank.Nine, Rank.Ace, Rank.Ten,
            Rank.King, Rank.Queen, Rank.Eight, Rank.Seven
        )
    )

    init {
        for (suit in suits) {
            val suitCards: MutableList<Card> = mutableListOf()
            for (rank in ranksOrder) {
                val card = Card(
                    suit, rank,
                    main.assets.atlas.findRegion("card_back", main.prefs.cardBackIndex)!!,
                    main.assets.atlas.findRegion(suit.regionName, rank.ordinal)!!,
                    k_2(main.assets.cardTexture)
                )

                card.setMarker(
                    k_2(main.assets.atlas.findRegion("7th"))
                )

                suitCards.add(card)
            }
            suitRows.add(suitCards)
        }

        deck = T3.o_2.c(T3.o_2.r(suitRows))
    }

    // Deals the remaining cards round-robin, skipping players whose hand is already full.
    fun dealCards(players: List<Player>, defaultCardCount: Int) {
        // Only cards not yet dealt are handed out, so a deal can top up hands that were already
        // partly filled.
        val unusedCards = deck.filter { !it.isDealt }
        var playerIndex = 0

        for (card in unusedCards) {
            val currentPlayer = players[playerIndex]
            // A full hand skips this card; the card stays undealt and the loop moves on to the
            // next player.
            if (currentPlayer.hand.size < defaultCardCount)
                currentPlayer.addCard(card)
            // Wraps the seat index, so with 4 players the order is 0, 1, 2, 3, 0 and so on.
            playerIndex = (playerIndex + 1) % players.size
        }
    }

    /**
     * Preset suit and pip are ordinal indexes into the Suit and Rank values; an index out of range
     * throws.
     */
    fun createCard(cardPreset: CardPreset): Card {
        val suit = suits[cardPreset.suit]
        val pip = ranks[cardPreset.pip]

        return Card(
            suit, pip,
            main.assets.atlas.findRegion("card_back", main.prefs.cardBackIndex),
            main.assets.atlas.findRegion(suit.regionName, pip.ordinal),
            k_2(main.assets.cardTexture)
        )
    }

    fun createCards(list: List<CardPreset>): List<Card> =
        list.map { createCard(it) }

    companion object {
        private val suits = Suit.values()
        private val ranks = Rank.values()
    }
}

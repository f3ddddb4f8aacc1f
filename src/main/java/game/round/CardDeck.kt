/*
 * Builds one Card for each suit and rank from atlas regions, then shuffles them once into the
 * fixed deck that dealCards draws from. Dealing takes every card not yet marked dealt and hands
 * them out round-robin. createCard and createCards build separate cards from saved presets and do
 * not touch that deck. Both paths pick the face region by the rank's ordinal.
 */
package game.round

import app.core.GameApp
import com.badlogic.gdx.graphics.g2d.TextureRegion
import game.model.Card as CardPreset
import app.bridge.table.Card
import app.bridge.table.Player

class CardDeck(private val main: GameApp) {
    private val suitRows: MutableList<List<Card>> = mutableListOf()
    private val deck: List<Card>
    /**
     * Only sets the order of cards inside each suit row before the shuffle; the face region still
     * comes from rank.ordinal.
     */
    private val ranksOrder = listOf(
        Rank.Jack, Rank.Nine, Rank.Ace, Rank.Ten,
        Rank.King, Rank.Queen, Rank.Eight, Rank.Seven
    )

    init {
        for (suit in suits) {
            val suitCards: MutableList<Card> = mutableListOf()
            for (rank in ranksOrder) {
                // Each !! throws at construction if the atlas lacks a back or face region.
                val card = Card(
                    suit, rank,
                    main.assets.gameAtlas.findRegion("card_back", main.prefs.cardBackIndex)!!,
                    main.assets.gameAtlas.findRegion(suit.regionName, rank.ordinal)!!,
                    TextureRegion(main.assets.cardTexture)
                )

                card.setSeventhTexture(
                    TextureRegion(main.assets.gameAtlas.findRegion("7th"))
                )

                suitCards.add(card)
            }
            suitRows.add(suitCards)
        }

        // Shuffled once, so the deck order stays the same for the life of this instance.
        deck = suitRows.flatten().shuffled()
    }

    // Deals the remaining cards round-robin, skipping players whose hand is already full.
    fun dealCards(players: List<Player>, defaultCardCount: Int) {
        val unusedCards = deck.filter { !it.isDealt }
        var playerIndex = 0

        // playerIndex moves on after every card, even a skipped one. With 3 players, a limit of 2
        // and 7 unused cards, seats 0, 1, 2, 0, 1, 2 each get one card and the seventh card
        // reaches seat 0, which is already full, so it is left undealt.
        for (card in unusedCards) {
            val currentPlayer = players[playerIndex]
            if (currentPlayer.cards.size < defaultCardCount)
                currentPlayer.addCard(card)
            playerIndex = (playerIndex + 1) % players.size
        }
    }

    /**
     * Preset suit and pip are ordinal indexes into the Trump and Rank values; an index out of range
     * throws.
     */
    fun createCard(cardPreset: CardPreset): Card {
        val suit = suits[cardPreset.suit]
        val pip = ranks[cardPreset.pip]

        return Card(
            suit, pip,
            main.assets.gameAtlas.findRegion("card_back", main.prefs.cardBackIndex),
            main.assets.gameAtlas.findRegion(suit.regionName, pip.ordinal),
            TextureRegion(main.assets.cardTexture)
        )
    }

    fun createCards(list: List<CardPreset>): List<Card> =
        list.map { createCard(it) }

    companion object {
        /**
         * Ordinals index these arrays, so a preset suit or pip is looked up by position.
         */
        private val suits = Trump.values()
        private val ranks = Rank.values()
    }
}

/*
 * Calls the table's rule classes directly on a game whose bidding has started; setUp prepares this
 * before each test. winner plays four coded cards into a fresh TrickArea and reads back the
 * winning card. finish sets a top bidder, scores the round through the game screen, and returns
 * the last round's team and score. royalPair asks a new TopBidderBadge for the bid after a royal
 * pair.
 */
package app.table

import app.bridge.table.PlayerManager
import app.layout.GameSettings
import app.ui.bidding.TopBidderBadge
import app.ui.bidding.TrumpIcon
import com.badlogic.gdx.graphics.g2d.TextureRegion
import game.model.Card as CardPreset
import game.round.CardDeck
import game.round.DeviceOrientation
import game.round.DoubleState
import game.round.Team
import game.round.TrickArea
import game.round.Trump
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The rules the table applies, on the real classes of a game in progress. */
class RulesTest {
    private lateinit var d: TableDriver

    @Before
    fun setUp() {
        d = TableDriver()
        d.newGame()
        d.biddingStarted()
    }

    @After
    fun tearDown() = d.dispose()

    private val screen get() = d.game.app.gameScreen

    /** The card of a trick of [codes] (played by seats 0..3) that wins it, [led] being the first card's suit. */
    private fun winner(trump: Trump, revealed: Boolean, vararg codes: String): String {
        val seats = PlayerManager(d.table)
        val area = TrickArea(seats)
        val deck = CardDeck(d.game.app)
        // Card i is played by seat i, so the first code is the lead.
        codes.forEachIndexed { i, c -> area.playCard(deck.createCard(CardPreset(TableDriver.suit(c), TableDriver.rank(c))), seats.getPlayers()[i]) }
        val hud = TrumpIcon(com.badlogic.gdx.utils.Array<TextureRegion>())
        hud.applyPreset(game.model.Trump(trump.ordinal, revealed, false))
        val card = area.pickWinningCard(hud, TableDriver.suit(codes[0]))!!
        // Converts the card back to a code by ordinal; for example, rank 4 and suit 2 give "JH".
        return "" + "789TJQKA"[card.rank.ordinal] + "CDHS"[card.suit.ordinal]
    }

    @Test
    fun theTrickGoesToTheBestCardOfTheLedSuitOrToTheBestTrumpOnceRevealed() {
        // In this order the 9 ranks above the ace, the ten and the king, so 9H takes the trick.
        assertEquals("9H", winner(Trump.Spades, true, "AH", "TH", "9H", "KH"))
        assertEquals("JH", winner(Trump.Spades, true, "7H", "JH", "9H", "AH"))
        assertEquals("a hidden trump does not count", "AH", winner(Trump.Spades, false, "AH", "JS", "QH", "7C"))
        // A revealed trump, even a seven, beats the led suit's jack.
        assertEquals("7S", winner(Trump.Spades, true, "AH", "7S", "JH", "JC"))
        assertEquals("QS", winner(Trump.Spades, true, "JH", "7S", "QS", "8S"))
    }

    private fun finish(bidderSeat: Int, bid: Int, shufflePlayer: Int, double: DoubleState, singleHandWon: Boolean = false): Pair<Team, Int> {
        val bidder = d.seats[bidderSeat]
        d.table.topBidder.setBidderAndBid(bidder, bid)
        // The shufflePlayer argument becomes the bidder team's score, so finish(1, 20, 20, ...) is
        // a bid of 20 made with exactly 20.
        bidder.seat.team.score = shufflePlayer
        screen.finishRound(d.table.topBidder, singleHandWon, double)
        return screen.scoreDialog.getRounds().last().let { it.team to it.score }
    }

    @Test
    fun theBiddersTeamWinsOrLosesOneGamePointDoubledOrRedoubled() {
        // Seats 1 and 3 are team B, and seats 0 and 2 are team A. Falling short, as with 19
        // against 20, loses; a double makes the result 2 and a redouble 4.
        assertEquals(Team.B to 1, finish(1, 20, 20, DoubleState.NONE))
        assertEquals(Team.B to -1, finish(3, 20, 19, DoubleState.NONE))
        assertEquals(Team.A to 2, finish(2, 16, 28, DoubleState.DOUBLE))
        assertEquals(Team.A to -2, finish(0, 17, 5, DoubleState.DOUBLE))
        assertEquals(Team.B to 4, finish(1, 28, 28, DoubleState.RE_DOUBLE))
        assertEquals(Team.A to -4, finish(0, 24, 23, DoubleState.RE_DOUBLE))
    }

    @Test
    fun aSingleHandCountsThreeForYourSideWhoeverHeldTheBid() {
        GameSettings.isSingleHand = true
        // Team A gets 3 even though seat 1, on team B, held the bid, and the double does not
        // change it.
        assertEquals(Team.A to 3, finish(1, 20, 0, DoubleState.DOUBLE, singleHandWon = true))
        GameSettings.isSingleHand = true
        assertEquals(Team.A to -3, finish(0, 16, 28, DoubleState.NONE, singleHandWon = false))
    }

    private fun royalPair(bid: Int, bidderSeat: Int, pairSeat: Int): Int {
        val badge = TopBidderBadge(d.game.app)
        badge.layout(DeviceOrientation.PORTRAIT)
        badge.setBidderAndBid(d.seats[bidderSeat], bid)
        badge.royalPairPlayer = d.seats[pairSeat]
        badge.updateBid()
        return badge.bid
    }

    @Test
    fun aRoyalPairMovesTheBidByThreeWithinSixteenAndTwentyEight() {
        // A pair on the bidder's side lowers the bid by 3 and a pair on the other side raises it
        // by 3, within 16 to 28. So 17 minus 3 stops at 16, and 27 plus 3 stops at 28.
        assertEquals(17, royalPair(20, 0, 2))
        assertEquals(16, royalPair(17, 1, 3))
        assertEquals(23, royalPair(20, 0, 1))
        assertEquals(28, royalPair(27, 2, 3))
    }
}

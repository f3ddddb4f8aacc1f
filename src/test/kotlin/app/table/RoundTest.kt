/*
 * Plays twenty-nine at the table through TableDriver. The driver starts a game, deals or resumes
 * hands written as rank-then-suit codes such as "JH", taps buttons by text, and waits for text or
 * a condition. Hands given to resume are listed by seat: BOTTOM, RIGHT, TOP, LEFT. Named arguments
 * set the trump, whether it is revealed, the bid, the bidder and the seat that played last. Each
 * test builds its own driver and tearDown disposes it. Assertions read the live table, the Team
 * scores and GameSettings.
 */
package app.table

import app.bridge.table.Card
import app.layout.GameSettings
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import game.round.BidLevel
import game.round.DialogId
import game.round.DoubleState
import game.round.Team
import game.round.Trump
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** A round at the table, from the deal to the score, as the player meets it. */
class RoundTest {
    /**
     * Set in each test, because some drivers take options such as tapToClear.
     */
    private lateinit var d: TableDriver

    @After
    fun tearDown() = d.dispose()

    /** Only the bots whose seats are given keep their dealt cards; the others can only pass. */
    private fun weakBots(vararg keep: BidLevel) {
        // Waiting for bidding to start means the hands are replaced after the deal.
        d.biddingStarted()
        // Sevens and eights, one of each suit.
        val weak = listOf("7C", "8D", "7H", "8S")
        d.seats.filter { !it.isBottomSeat() && it.seat !in keep }.forEach { d.arrange(it, *weak.toTypedArray()) }
    }

    /** You outbid every bot (a four-card hand scores 22 at most) and name the trump. */
    private fun winBidWithTrump(choice: String) {
        d.newGame()
        d.waitFor("SELECT YOUR BID")
        d.tap("24")
        d.waitFor("SELECT TRUMP")
        d.tap(choice)
    }

    @Test
    fun playDealsFourEachAndTheSeatAfterTheDealerBidsFirst() {
        d = TableDriver()
        d.newGame()
        d.biddingStarted()
        assertTrue(d.seats.all { it.cards.size == 4 })
        // Seats wrap modulo 4, so dealer 3 gives seat 0 as the first bidder.
        val first = d.seats[(GameSettings.shufflePlayer + 1) % 4]
        // If you bid first, the dialog shows; otherwise only that bot's bid bubble is visible.
        if (first.isBottomSeat()) assertTrue("SELECT YOUR BID" in d.texts())
        else assertEquals(listOf(first), d.seats.filter { it.bidBubble.isVisible })
    }

    @Test
    fun youBidThroughTheDialogAndTheWinnerNamesTrump() {
        d = TableDriver()
        d.newGame()
        d.waitFor("SELECT YOUR BID")
        for (bid in 16..28) {
            val button = d.game.actors().filterIsInstance<TextButton>().first { it.text.toString() == "$bid" }
            // Each bid up to targetScore is disabled and each above it is enabled, so a
            // targetScore of 15 would leave 16 to 28 open.
            assertEquals("bid $bid", bid <= GameSettings.targetScore, button.isDisabled)
        }
        d.tap("24")
        d.waitFor("SELECT TRUMP")
        d.tap("HEARTS")
        assertSame(d.human, d.table.topBidder.player)
        assertEquals(24, d.table.topBidder.bid)
        assertEquals(Trump.Hearts, d.table.trumpHud.trump)
        assertFalse(d.table.trumpHud.revealed)
        // You sit on team A, so your winning bid is announced for team A.
        assertTrue("TEAM A WINS BID" in d.texts())
    }

    @Test
    fun theTopBidderBadgeShowsTheHighestBidWhileTheBiddingGoesOn() {
        d = TableDriver()
        d.newGame()
        weakBots(BidLevel.RIGHT)
        d.arrange(d.seats[1], "JS", "9S", "AS", "TS")
        // The loop passes each time your bid dialog appears and stops once RIGHT has bid.
        d.until("RIGHT bids") {
            if ("SELECT YOUR BID" in d.texts()) d.tap("PASS")
            d.seats[1].bidMade
        }
        assertTrue(d.table.topBidder.isVisible)
        assertSame(d.seats[1], d.table.topBidder.player)
        // RIGHT's bid becomes the current targetScore, which the badge shows.
        assertEquals(GameSettings.targetScore, d.table.topBidder.bid)
        assertFalse("trump is not chosen yet", d.table.trumpHud.isVisible)
    }

    @Test
    fun whenAllPassTheCardsAreDealtAgainBySameDealer() {
        d = TableDriver()
        d.newGame()
        weakBots()
        d.waitFor("SELECT YOUR BID")
        d.tap("PASS")
        d.waitFor("ALL PLAYERS HAVE PASSED")
        val dealer = GameSettings.shufflePlayer
        val old = d.table
        d.tap("SHUFFLE AGAIN")
        d.biddingStarted()
        // A new table object is built for the redeal, while the dealer stays the same.
        assertNotSame(old, d.table)
        assertEquals(dealer, GameSettings.shufflePlayer)
        assertTrue(d.seats.all { it.cards.size == 4 })
    }

    @Test
    fun theSeventhCardNamesTrumpAndStaysMarked() {
        d = TableDriver()
        winBidWithTrump("7th CARD")
        d.waitFor("WANT TO PLAY SINGLE HAND")
        // After bidding, each seat holds eight cards.
        assertTrue(d.seats.all { it.cards.size == 8 })
        val marked = d.human.cards.single { it.isSevenVisible }
        assertEquals(marked.suit, d.table.trumpHud.trump)
        assertTrue(d.table.trumpHud.isSeventhCardSelected && !d.table.trumpHud.revealed)
        assertFalse("the 7th card may not be played while others are left", marked.isPlayable)
    }

    @Test
    fun withTheHiddenSeventhCardYourOnlyCardOfTheLedSuitOnlyItMayBePlayed() {
        d = TableDriver()
        // Your 8H carries the 7th-card mark; TOP leads a heart and LEFT follows.
        d.resume(listOf("8H JC 9C AC", "7D 8D 9D TD", "AH QH KH 9H", "TH 7S 8S 9S"), Trump.Hearts, revealed = false, seventh = true, last = 1)
        // Waits for LEFT's card, then one more second so your hand is updated.
        d.until("LEFT follows") { d.seats[3].cards.size == 3 }
        d.game.advance(1f)
        val seventh = d.card(d.human, "8H")
        assertEquals(listOf(seventh), d.human.cards.filter { it.isPlayable })
        // Tapping another card is refused, so you still hold four.
        d.game.tap(d.card(d.human, "JC"))
        d.game.advance(1f)
        assertEquals(4, d.human.cards.size)
        d.play(seventh)
    }

    @Test
    fun youMayDoubleABotsBidAndTheBannerSaysSo() {
        d = TableDriver()
        d.newGame()
        // Only RIGHT keeps its strong spades, so it wins the bid and you are asked to double.
        weakBots(BidLevel.RIGHT)
        d.arrange(d.seats[1], "JS", "9S", "AS", "TS")
        d.waitFor("SELECT YOUR BID")
        d.tap("PASS")
        d.waitFor("CALL DOUBLE")
        assertTrue("TEAM B WINS BID" in d.texts())
        assertEquals(Trump.Spades, d.table.trumpHud.trump)
        d.tap("YES")
        assertEquals(DoubleState.DOUBLE, d.table.doubleTracker.doubleState)
        assertSame(d.human, d.table.doublingPlayer())
        assertTrue("GIVEN BY You" in d.texts())
        d.waitFor("WANT TO PLAY SINGLE HAND")
    }

    @Test
    fun singleHandSendsYourPartnerOutAndYouLead() {
        d = TableDriver()
        winBidWithTrump("CLUBS")
        d.waitFor("WANT TO PLAY SINGLE HAND")
        d.tap("YES")
        // Your partner at TOP leaves the seat list.
        assertEquals(listOf(BidLevel.BOTTOM, BidLevel.RIGHT, BidLevel.LEFT), d.seats.map { it.seat })
        assertTrue(GameSettings.isSingleHand)
        assertTrue("Your Score 0/8" in d.texts() && "Their Score 0/1" in d.texts())
        val lead = d.human.cards.first()
        d.play(lead)
        // The lead is moved out of your hand and onto the table.
        assertTrue(lead in d.table.children)
    }

    /** Hands of a whole deal, by seat: BOTTOM (you), RIGHT, TOP, LEFT. */
    private val deal = listOf(
        "JH 7H AC 8C QD 7D KS 8S",
        "KH 9H TC JC KD AD 8D 9S",
        "AH QH KC QC TD JS TS AS",
        "TH 8H 9D JD 7C 9C QS 7S",
    )

    @Test
    fun youMustFollowSuitAndTheTrickGoesToItsHighestCard() {
        d = TableDriver()
        // RIGHT played last, so TOP leads AH and LEFT follows with TH.
        d.resume(deal, Trump.Spades, last = 1)
        val ace = d.card(d.human, "AC")
        // The loop ends once AC turns unplayable, which here means hearts were led and you must
        // follow.
        d.until("your turn") { !ace.isPlayable }
        assertTrue("Show Hints greys a card you may not play", ace.isGreyedOut)
        d.game.tap(ace)
        d.game.advance(1f)
        // A refused card stays in your hand.
        assertTrue(ace in d.human.cards)
        d.play(d.card(d.human, "JH"))
        // AH, TH, your JH and RIGHT's heart make the 7 points your side takes.
        d.waitFor("Your Score 7")
        assertEquals(7, Team.A.score)
        assertEquals("you won, so you lead", 3, GameSettings.currentPlayer)
    }

    @Test
    fun withoutTheLedSuitYouMayCallForTheHiddenTrump() {
        d = TableDriver()
        // TOP leads AH; you hold no heart.
        d.resume(listOf("AC 8C QD 7D KS 8S", "KH 9H TC JC KD AD", "AH QH KC QC TD TS", "TH 8H 9D JD 7C 9C"), Trump.Diamonds, revealed = false, last = 1)
        d.waitFor("DECLARE TRUMP")
        d.tap("OPEN")
        assertTrue(d.table.trumpHud.revealed)
        assertTrue("TRUMP IS DIAMONDS" in d.texts() && "REVELED BY You" in d.texts())
        // You trump with 7D, and the trick gives your side 4 points.
        d.play(d.card(d.human, "7D"))
        d.waitFor("Your Score 4")
    }

    @Test
    fun aWholeRoundTakesTheDecksTwentyEightPointsAndScoresTheBid() {
        d = TableDriver()
        d.resume(deal, Trump.Spades, bid = 16, bidder = 0, last = 1)
        // Runs for up to 200 seconds, tapping your first playable card at each turn.
        d.until("the round", 200f) {
            if (d.human.cards.isNotEmpty()) d.human.cards.firstOrNull { it.isPlayable }?.let { d.game.tap(it) }
            "ROUND COMPLETED : 1" in d.texts()
        }
        // Every point of the deck goes to one side, so the two scores total 28.
        assertEquals(28, Team.A.score + Team.B.score)
        val won = Team.A.score >= 16
        // Team A holds the bid of 16, so the round scores +1 if A reached 16 and -1 otherwise.
        assertEquals(if (won) 1 else -1, d.game.app.gameScreen.scoreDialog.getRounds().single().score)
        val old = d.table
        d.tap("CONTINUE")
        d.biddingStarted()
        assertNotSame(old, d.table)
        assertEquals("the next seat deals", 1, GameSettings.shufflePlayer)
    }

    @Test
    fun reachingSixEndsTheGameWithTheResult() {
        d = TableDriver()
        // Each seat holds one card, and your JH leads the last trick. Play starts from points of
        // 15 and 0 and a board of 5 and 0.
        d.resume(listOf("JH", "7H", "8H", "9H"), Trump.Spades, bid = 16, last = 3, points = listOf(15, 0), board = listOf(5, 0))
        d.play(d.card(d.human, "JH"))
        d.waitFor("TEAM A WON THIS GAME.")
        // Ending the game clears the saved game.
        assertFalse(d.game.app.prefs.hasSavedGame())
        d.tap("REPLAY")
        d.biddingStarted()
        assertTrue(d.game.app.gameScreen.scoreDialog.isRoundListEmpty())
        val board = d.game.app.gameScreen.scoreDialog
        d.game.app.gameScreen.showDialog(DialogId.SCORE)
        d.game.advance(0.5f)
        val cards = d.game.actors().filterIsInstance<Card>().filter { it.isDescendantOf(board) }
        // Only the cards inside the score dialog are checked.
        assertEquals("the score cards show their backs again", listOf(true, true), cards.map { it.isShowingBack })
    }

    @Test
    fun theHolderOfTheRoyalPairShowsItAndTheBidDrops() {
        d = TableDriver()
        // Your side has won a trick and trump is open: after this trick you are asked.
        d.resume(listOf("AC KH QH", "7C 8S 9S", "8C 7S TS", "9C 7D 8D"), Trump.Hearts, bid = 20, bidder = 0, last = 3, winners = listOf(0))
        d.play(d.card(d.human, "AC"))
        d.waitFor("ROYAL PAIR")
        d.tap("YES")
        // The pair held by the bidder's side takes 3 off the bid of 20.
        assertEquals(17, d.table.topBidder.bid)
        assertTrue("20 - 3" in d.texts())
    }

    @Test
    fun dragStyleThrowsByDraggingAndTapToClearHoldsTheTrick() {
        d = TableDriver(tapToClear = true)
        // Index 1 selects the drag throw style.
        d.game.app.prefs.throwStyleIndex = 1
        d.resume(listOf("JH 7C", "7H 8C", "8H 9C", "9H TC"), Trump.Spades, last = 3)
        val jack = d.card(d.human, "JH")
        d.game.advance(1f)
        d.game.tap(jack)
        d.game.advance(1f)
        assertTrue("a tap does not throw", jack in d.human.cards)
        // Dragging the card 300 units up throws it, and 8 seconds let the rest of the trick be
        // played.
        d.game.drag(jack, 0f, 300f)
        d.game.advance(8f)
        assertFalse(jack in d.human.cards)
        assertEquals("the trick waits for a tap", 0, Team.A.score)
        d.game.tap(d.table)
        d.waitFor("Your Score 5")
    }

    @Test
    fun backPausesTheTableUntilResume() {
        d = TableDriver()
        d.resume(deal, Trump.Spades, last = 0)
        d.game.key(Input.Keys.BACK)
        d.game.advance(5f)
        assertTrue("PAUSED" in d.texts())
        // RIGHT, who plays next, still holds all eight cards after 5 seconds.
        assertEquals("nothing is played while paused", 8, d.seats[1].cards.size)
        d.tap("RESUME")
        d.until("RIGHT plays") { d.seats[1].cards.size == 7 }
    }
}

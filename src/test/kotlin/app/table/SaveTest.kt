/*
 * Tests that a round in progress survives being left and resumed. Each test builds its own
 * TableDriver and reaches a known table. It then leaves that table, either through BACK and then
 * HOME, or by pausing the app with autoSave on. It comes back through PLAY and CONTINUE, and then
 * compares a snapshot or waits for play to carry on. NEW GAME and RESTART must drop the save
 * instead.
 */
package app.table

import app.layout.GameSettings
import com.badlogic.gdx.Input
import game.round.Team
import game.round.Trump
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Leaving a game and coming back to it. */
class SaveTest {
    private lateinit var d: TableDriver

    /**
     * Disposing also deletes the harness's own preferences folder, so no saved game carries into
     * the next test.
     */
    @After
    fun tearDown() = d.dispose()

    /**
     * Eight cards for each seat, human first; resume splits each string on spaces.
     */
    private val deal = listOf(
        "JH 7H AC 8C QD 7D KS 8S",
        "KH 9H TC JC KD AD 8D 9S",
        "AH QH KC QC TD JS TS AS",
        "TH 8H 9D JD 7C 9C QS 7S",
    )

    /** Hands, the cards on the board, trump, bid, card points and whose turn it is. */
    private fun snapshot(): List<Any> = listOf(
        d.seats.map { p -> p.cards.map { "${it.rank}${it.suit}" } },
        d.table.children.filterIsInstance<app.bridge.table.Card>().filter { c -> d.seats.none { c in it.cards } }
            .filter { it.isVisible && it.color.a > 0 }.map { "${it.rank}${it.suit}" }.sorted(),
        d.table.trumpHud.trump, d.table.trumpHud.revealed, d.table.topBidder.bid,
        Team.A.score, Team.B.score, GameSettings.currentPlayer, GameSettings.shufflePlayer,
    )

    /** You won the first trick and have led to the second: RIGHT answers, TOP thinks. */
    private fun playIntoTheSecondTrick() {
        d.resume(deal, Trump.Spades, bid = 18, bidder = 2, last = 1, dealer = 2)
        d.play(d.card(d.human, "JH"))
        // Waits until the first trick has been credited to the human's team, with 7 card points.
        d.waitFor("Your Score 7")
        d.play(d.card(d.human, "AC"))
        // Seat 1 starts with 8 cards and drops to 6 only once it has answered the second lead (8 -
        // 2 = 6).
        d.until("RIGHT follows") { d.seats[1].cards.size == 6 }
    }

    @Test
    fun homeSavesTheTableAndContinueRestoresItAndPlayGoesOn() {
        d = TableDriver()
        playIntoTheSecondTrick()
        // BACK opens the in-game menu that holds HOME and RESTART; the half second lets it appear
        // before anything is tapped.
        d.game.key(Input.Keys.BACK)
        d.game.advance(0.5f)
        // Taken with the menu up, so the restored table must match exactly what was on screen when
        // the game was left.
        val before = snapshot()
        d.tap("HOME")
        assertTrue(d.game.app.prefs.hasSavedGame())
        d.tap("PLAY")
        // With a save present, PLAY asks first instead of dealing.
        assertTrue("FOUND SAVED GAME" in d.texts())
        d.tap("CONTINUE")
        assertEquals(before, snapshot())
        assertFalse(GameSettings.resumeSaved)
        // Six cards in every hand and more than 7 points in total mean the second trick has been
        // played out and credited, since AC alone carries a point.
        d.until("the trick ends", 20f) { d.table.players.all { it.cards.size == 6 } && Team.A.score + Team.B.score > 7 }
    }

    @Test
    fun aSaveTakenWhileTheLastTrickFliesToItsWinnerContinuesToTheScore() {
        d = TableDriver()
        // One card each; the human's 7H is the only play left before RIGHT's JH takes the trick.
        d.resume(listOf("7H", "JH", "8H", "9H"), Trump.Spades, last = 3)
        d.play(d.card(d.human, "7H"))
        // The save below is taken while the trick is still on its way to the winner, after the
        // score has already been counted.
        d.until("RIGHT's trick is credited") { Team.B.score > 0 }
        d.game.key(Input.Keys.BACK)
        d.game.advance(0.5f)
        d.tap("HOME")
        d.tap("PLAY")
        d.tap("CONTINUE")
        // The round ends after this single trick, so resuming must go straight on to the round
        // result.
        d.waitFor("ROUND COMPLETED : 1")
    }

    @Test
    fun newGameAndRestartDiscardTheSave() {
        d = TableDriver()
        playIntoTheSecondTrick()
        d.game.key(Input.Keys.BACK)
        d.game.advance(0.5f)
        d.tap("HOME")
        d.tap("PLAY")
        d.tap("NEW GAME")
        assertFalse(d.game.app.prefs.hasSavedGame())
        d.biddingStarted()
        // A fresh deal shows four cards each when bidding starts, and the scores begin again at
        // zero.
        assertTrue(d.seats.all { it.cards.size == 4 })
        assertEquals(0, Team.A.score)

        // Back on the home screen, so playIntoTheSecondTrick can set up a saved game a second
        // time.
        d.game.app.setScreen(d.game.app.homeScreen)
        playIntoTheSecondTrick()
        d.game.key(Input.Keys.BACK)
        d.game.advance(0.5f)
        d.tap("RESTART")
        assertFalse(d.game.app.prefs.hasSavedGame())
        d.biddingStarted()
        assertTrue("a restart deals a new game", d.seats.all { it.cards.size == 4 })
    }

    @Test
    fun withAutoSaveAGameLeftByClosingCanBeContinued() {
        d = TableDriver(autoSave = true)
        playIntoTheSecondTrick()
        val before = snapshot()
        // Closing the app pauses it; what follows is a new start of the app on the same storage.
        d.game.app.pause()
        assertTrue("PAUSED" in d.texts())
        // Clearing this makes the next home screen behave like a fresh start of the app on the
        // same preferences.
        GameSettings.initialized = false
        d.game.app.setScreen(d.game.app.homeScreen)
        d.game.advance(0.3f)
        d.tap("PLAY")
        d.tap("CONTINUE")
        assertEquals(before, snapshot())
    }
}

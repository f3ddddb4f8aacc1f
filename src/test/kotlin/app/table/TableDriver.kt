package app.table

import app.bridge.table.Card
import app.bridge.table.Player
import app.bridge.table.PlayerGroup
import app.cheat.CheatButton
import app.layout.GameSettings
import app.save.SaveManager
import game.model.Bid
import game.model.Doubling
import game.model.GameResult
import game.model.GameState
import game.model.PlayerHand
import game.model.Score
import game.model.TeamScore
import game.model.Trick
import game.round.CardDeck
import game.round.Phase
import game.round.Rank
import game.round.Trump
import org.junit.Assert.assertTrue
import testsupport.GameHarness
import game.model.Card as CardPreset
import game.model.Trump as TrumpPreset

/**
 * The real game on the headless harness at FAST speed, rules already read, with helpers to reach a
 * table: cards are written "JS", "TH", "7C" (rank 7 8 9 T J Q K A, suit C D H S).
 */
class TableDriver(autoSave: Boolean = false, tapToClear: Boolean = false) {
    val game: GameHarness

    init {
        // Clears CheatButton's static instance by reflection, so no test inherits the one from the
        // previous test.
        CheatButton::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // GameSettings is shared by every test in the JVM, so its flags are reset before the game
        // starts.
        GameSettings.initialized = false
        GameSettings.resumeSaved = false
        game = GameHarness.start()
        game.app.prefs.setInGame(false)
        // Index 1 is the FAST speed.
        game.app.prefs.speedIndex = 1
        game.app.prefs.autoSave = autoSave
        game.app.prefs.tapToClear = tapToClear
        game.advance(0.2f)
    }

    val table: PlayerGroup get() = game.app.gameScreen.primaryGroup
    val seats: List<Player> get() = table.players
    val human: Player get() = table.players[0]
    fun texts() = game.texts()

    /** Advances until [cond] holds; fails after [seconds]. */
    fun until(what: String, seconds: Float = 60f, cond: () -> Boolean) {
        var t = 0f
        while (!cond()) {
            // The condition is checked before any frame, so one that already holds costs nothing.
            // On failure the message lists the visible texts.
            assertTrue("timed out waiting for $what; showing ${texts()}", t < seconds)
            game.advance(0.1f)
            t += 0.1f
        }
    }

    fun waitFor(text: String) = until(text) { text in texts() }

    fun tap(text: String) {
        game.tap(text)
        game.advance(0.3f)
    }

    /** Taps [card] until it leaves the human's hand, i.e. until it is his turn and it may be played. */
    fun play(card: Card) {
        until("playing ${card.rank} ${card.suit}") {
            game.tap(card)
            game.advance(0.1f)
            card !in human.cards
        }
    }

    /**
     * Throws NoSuchElementException when the hand lacks the card.
     */
    fun card(hand: Player, code: String): Card = hand.cards.first { it.rank == rank(code) && it.suit == suit(code) }

    /** Replaces a bot's hand once bidding has begun, before it bids, so the auction goes a known way. */
    fun arrange(player: Player, vararg codes: String) {
        player.replaceCards(CardDeck(game.app).createCards(codes.map { CardPreset(suit(it), rank(it)) }))
        // The new card actors must be added to the table to be seen and tapped.
        player.cards.forEach { table.addActor(it); it.isPinned = true }
        player.updateScore()
    }

    /** Waits for the auction to begin (a bot thinks, or the bid dialog is up). */
    fun biddingStarted() = until("bidding") { "Thinking..." in texts() || "SELECT YOUR BID" in texts() }

    /** PLAY on the home screen; a new game. */
    fun newGame() {
        tap("PLAY")
        game.advance(0.1f)
    }

    /**
     * Saves a round in play and continues it from the home screen: [hands] by seat, the human's
     * first; [last] is the seat that played last; [board] holds the game points, as rounds of ±1.
     */
    fun resume(
        hands: List<String>, trump: Trump, revealed: Boolean = true, seventh: Boolean = false, bid: Int = 16, bidder: Int = 0,
        last: Int = 3, dealer: Int = 0, points: List<Int> = listOf(0, 0), winners: List<Int> = listOf(),
        board: List<Int> = listOf(0, 0),
        state: Phase = Phase.PLAYING,
    ) {
        // Empty pieces are dropped, so extra spaces do no harm, and "" gives an empty hand.
        val players = hands.map { h -> PlayerHand(0, h.split(" ").filter { it.isNotEmpty() }.map { CardPreset(suit(it), rank(it)) }) }
        // board becomes signed rounds: listOf(2, -1) gives two TeamScore(0, 1) and one
        // TeamScore(1, -1).
        SaveManager.save(
            GameState(
                false, state.ordinal, last, dealer, -1, Trick(), players, TrumpPreset(trump.ordinal, revealed, seventh),
                Bid(bid, bidder, 0, 0), Doubling(0, -1, -1), Score(points, winners), GameResult(board, board.flatMapIndexed { team, p -> List(Math.abs(p)) { TeamScore(team, Integer.signum(p)) } })
            )
        )
        game.app.prefs.setHasSavedGame(true)
        // PLAY then CONTINUE opens the save just written.
        tap("PLAY")
        tap("CONTINUE")
    }

    fun dispose() = game.dispose()

    companion object {
        // "TH" gives index 3 of Rank, and "CDHS" maps H to index 2 of Trump, the suits sharing the
        // trump enum. A letter outside the strings gives -1 and throws
        // ArrayIndexOutOfBoundsException.
        fun rank(code: String) = Rank.values()["789TJQKA".indexOf(code[0])]
        fun suit(code: String) = Trump.values()["CDHS".indexOf(code[1])]
    }
}

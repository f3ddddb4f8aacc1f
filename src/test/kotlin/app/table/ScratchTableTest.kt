package app.table

import app.bridge.table.PlayerGroup
import app.cheat.CheatButton
import org.junit.After
import org.junit.Test
import testsupport.GameHarness

class ScratchTableTest {
    private lateinit var game: GameHarness

    @After
    fun tearDown() = game.dispose()

    private fun humanTurn(g: PlayerGroup) = PlayerGroup::class.java.getDeclaredField("humanTurn").apply { isAccessible = true }.getBoolean(g)

    @Test
    fun explore() {
        CheatButton::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        game = GameHarness.start()
        game.app.prefs.setInGame(false)
        game.advance(0.5f)
        game.tap("PLAY")
        var last = ""
        game.advance(1f)
        val gs = game.app.gameScreen
        println("ROOTGROUP stage=${gs.rootGroup.stage != null} pos=${gs.rootGroup.x},${gs.rootGroup.y} vis=${gs.rootGroup.isVisible} bar=${gs.topBar.x},${gs.topBar.y},${gs.topBar.width}x${gs.topBar.height} kids=${gs.topBar.children.size} stage=${gs.stage.width}x${gs.stage.height} group=${gs.primaryGroup.width}x${gs.primaryGroup.height}@${gs.primaryGroup.x},${gs.primaryGroup.y}")
        if (true) return
        for (i in 0 until 1500) {
            game.advance(0.25f)
            val t = game.texts()
            val g = game.app.gameScreen.primaryGroup
            val s = t.toString()
            if (s != last) { println("T$i " + s); last = s }
            fun has(x: String) = x in t
            when {
                has("SELECT YOUR BID") -> game.tap(if (i % 2 == 0) "PASS" else (game.app.gameScreen.let { app.layout.GameSettings.targetScore + 1 }).toString())
                has("SELECT TRUMP") -> game.tap("SPADES")
                has("CALL DOUBLE") -> game.tap("YES")
                has("WANT TO PLAY SINGLE HAND") -> game.tap("NO")
                has("DECLARE TRUMP") -> game.tap("OPEN")
                has("ROYAL PAIR") -> game.tap("YES")
                has("CONTINUE") -> game.tap("CONTINUE")
                has("SHUFFLE AGAIN") -> game.tap("SHUFFLE AGAIN")
                humanTurn(g) -> {
                    val c = g.players[0].cards.first { it.isFaceDown }
                    println("  play ${c.rank} ${c.suit} of ${g.players[0].cards.map { "" + it.rank + it.suit + (if (it.isFaceDown) "" else "x") }}")
                    game.tap(c)
                }
            }
            if (has("HOME") && has("REPLAY")) { println("GAME OVER"); break }
        }
    }
}

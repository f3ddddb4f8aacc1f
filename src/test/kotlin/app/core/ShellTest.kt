/*
 * Drives the whole application through GameHarness on a DesktopPlatform, tapping widgets by their
 * text. It then checks the current screen, the prefs, and what the platform recorded in requests
 * and events. Each test calls start first, and tearDown disposes its harness. Where a test must
 * see calls that would end the process or reach the device, it swaps Gdx.app, Gdx.net or Gdx.audio
 * for a recording proxy. GameConfig.configure is fed inline JSON to turn the store, consent and
 * update prompts on or off.
 */
package app.core

import app.cheat.CheatButton
import app.model.AppMarket
import app.screens.ShowFormTask
import app.share.AppData
import com.badlogic.gdx.Application
import com.badlogic.gdx.Audio
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Net
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.JsonReader
import desktop.DesktopPlatform
import game.round.GameConfig
import game.round.Speed
import game.round.ThrowStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.GameHarness
import java.lang.reflect.Proxy

/** The application shell: home, rules, settings, about and cheat screens, and the host's prompts. */
class ShellTest {
    /**
     * Set by start rather than at construction, because tests pass their own release flag and
     * platform.
     */
    private lateinit var game: GameHarness
    private val app get() = game.app
    /**
     * Each platform call is logged as text with a prefix such as "share:" or "rate:", and tests
     * match on that prefix or on the last entry.
     */
    private val requests get() = game.platform.requests

    private fun start(release: Boolean = false, platform: DesktopPlatform = DesktopPlatform()) {
        // The cheat button is one per process; each test's game builds its own.
        CheatButton::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The version 1.0.0 is what the About screen shows and what the update prompt compares
        // against.
        game = GameHarness.start(appData = AppData("1.0.0", release, AppMarket.GOOGLE_PLAY, "test"), platform = platform)
    }

    @After
    fun tearDown() = game.dispose()

    /** Lays the stage out, taps, and lets dialogs fade in or out. */
    private fun tap(text: String) = tap(game.find(text))

    private fun tap(actor: Actor) {
        game.frame()
        game.tap(actor)
        game.advance(0.5f)
    }

    /**
     * Builds a JDK dynamic proxy for the interface. It logs each call as the method name, then a
     * space and the arguments joined by commas, so openURI with one argument logs "openURI"
     * followed by that argument. The returned value comes from answer, keyed only by method name.
     */
    private fun <T> recording(type: Class<T>, calls: MutableList<String>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            calls.add(m.name + (args?.joinToString(",", " ") ?: ""))
            answer(m.name)
        })

    private fun configure(json: String) {
        // GameConfig is an object, so the parsed settings apply to every screen shown afterwards.
        GameConfig.configure(JsonReader().parse(json))
    }

    @Test
    fun startShowsHomeWithCheatOnlyOutsideRelease() {
        start()
        assertSame(app.homeScreen, app.screen)
        assertTrue(game.texts().containsAll(listOf("TWENTY-NINE", "PLAY", "SETTINGS", "SHARE", "MORE GAMES", "CHEAT")))
        game.dispose()
        start(release = true)
        assertTrue(game.texts().containsAll(listOf("PLAY", "SETTINGS", "SHARE", "MORE GAMES")))
        assertFalse("CHEAT" in game.texts())
    }

    @Test
    fun shareAndMoreGamesReachThePlatformAndBackAsksBeforeExiting() {
        start()
        tap("SHARE")
        tap("MORE GAMES")
        assertTrue(requests[0].startsWith("share:") && requests[1].startsWith("more games:"))

        val calls = mutableListOf<String>()
        val real = Gdx.app
        // Every Application method returns null here and exit is only logged, so the YES path can
        // be checked without ending the test process.
        Gdx.app = recording(Application::class.java, calls) { null }
        try {
            // BACK on the home screen opens the exit question, which needs half a second to fade
            // in.
            game.key(Input.Keys.BACK)
            game.advance(0.5f)
            assertTrue("WANT TO EXIT ?" in game.texts())
            tap("NO")
            assertFalse("WANT TO EXIT ?" in game.texts())
            assertFalse("exit" in calls)
            game.key(Input.Keys.BACK)
            game.advance(0.5f)
            tap("YES")
            assertTrue("exit" in calls)
        } finally {
            Gdx.app = real
        }
    }

    @Test
    fun firstPlayShowsTheRulesThenTheGameAndLaterPlaysGoStraightToIt() {
        start()
        tap("PLAY")
        assertSame(app.ruleScreen, app.screen)
        val rules = JsonReader().parse(Gdx.files.internal("twentynine_rule.json")).asStringArray()
        // The screen numbers each rule, so the last number equals the rule count; twelve rules,
        // for example, end with "12.".
        assertTrue(game.texts().containsAll(rules.toList() + "${rules.size}." + "GOT IT"))
        assertFalse("BACK" in game.texts())
        tap("GOT IT")
        assertSame(app.gameScreen, app.screen)
        // GOT IT clears the isInGame flag, and with it cleared the second PLAY below skips the
        // rules.
        assertFalse(app.prefs.isInGame())

        app.setScreen(app.homeScreen)
        tap("PLAY")
        assertSame(app.gameScreen, app.screen)
    }

    @Test
    fun settingsRuleShowsTheRulesWithBackToSettings() {
        start()
        // With the flag cleared, as after a first play, the rules reached from settings must offer
        // BACK and no GOT IT.
        app.prefs.setInGame(false)
        tap("SETTINGS")
        tap("RULE")
        assertSame(app.ruleScreen, app.screen)
        assertFalse("GOT IT" in game.texts())
        tap("BACK")
        assertSame(app.settingsScreen, app.screen)
        game.key(Input.Keys.BACK)
        assertSame(app.homeScreen, app.screen)
    }

    @Test
    fun settingsChangesPersistAndResetRestoresThem() {
        start()
        tap("SETTINGS")
        val prefs = app.prefs
        // The boxes come in stage order: sound effects, hints, tap to clear, auto save. One tap
        // each flips the defaults true, true, false, true.
        val boxes = game.actors().filterIsInstance<CheckBox>()
        boxes.forEach { tap(it) }
        assertEquals(listOf(false, false, true, false), listOf(prefs.playSoundEffects, prefs.showHints, prefs.tapToClear, prefs.autoSave))

        val speeds = Speed.entries.map { it.name.lowercase() }
        // find returns the label, whose parent is the button. Each tap moves to the next speed and
        // wraps, so with three speeds one tap gives 1 and two more give 0.
        val speed = game.find(speeds[0]).parent as TextButton
        tap(speed)
        assertEquals(1, prefs.speedIndex)
        assertEquals(speeds[1], speed.text.toString())
        repeat(speeds.size - 1) { tap(speed) }
        assertEquals(0, prefs.speedIndex)
        val throwStyle = game.find(ThrowStyle.entries[0].name.lowercase()).parent as TextButton
        tap(throwStyle)
        assertEquals(1, prefs.throwStyleIndex)

        // There are two ">" buttons: the background one comes first and the card back one second,
        // in stage order.
        val (nextBackground, nextCardBack) = game.actors().filterIsInstance<TextButton>().filter { it.text.toString() == ">" }
        tap(nextBackground)
        assertEquals(1, prefs.backgroundIndex)
        // The tint is the sprite's live Color, so the same object is checked again after RESET.
        val screenTint = (app.settingsScreen.root.background as SpriteDrawable).sprite.color
        assertEquals(app.assets.palette[1], screenTint)
        val (previousBackground) = game.actors().filterIsInstance<TextButton>().filter { it.text.toString() == "<" }
        // From index 1, two steps back pass 0 and wrap to the last palette entry.
        repeat(2) { tap(previousBackground) }
        assertEquals(app.assets.palette.size - 1, prefs.backgroundIndex)
        tap(nextCardBack)
        assertEquals(1, prefs.cardBackIndex)

        tap("RESET")
        assertEquals(listOf(true, true, false, true), boxes.map { it.isChecked })
        assertEquals(listOf(0, 0, 0, 0), listOf(prefs.speedIndex, prefs.throwStyleIndex, prefs.backgroundIndex, prefs.cardBackIndex))
        assertEquals(app.assets.palette[0], screenTint)
        assertTrue(prefs.playSoundEffects && prefs.isInGame())
        assertEquals("toast: Resetting Done.", requests.last())
        tap("BACK")
        assertSame(app.homeScreen, app.screen)
    }

    @Test
    fun clicksSoundOnlyWhileSoundEffectsAreOn() {
        start()
        val plays = mutableListOf<String>()
        // play returns a primitive long, so the proxy answers 1L for it; every other Sound method
        // gets null.
        val sound = recording(Sound::class.java, plays) { if (it == "play") 1L else null }
        // Any Audio call, newSound included, returns the recording sound.
        Gdx.audio = recording(Audio::class.java, mutableListOf()) { sound }
        app.sounds.dispose()
        app.sounds.loadAll(SoundEffect.values())
        tap("SETTINGS")
        // Tapping SETTINGS plays one click.
        assertEquals(1, plays.count { it == "play" })
        app.prefs.toggleSoundEffects()
        tap("ABOUT")
        // With sound effects toggled off, tapping ABOUT adds no further play.
        assertEquals(1, plays.count { it == "play" })
    }

    @Test
    fun storeConsentAndPersonalizeFollowConfigAndPlatform() {
        // privacyOptionsRequired makes the settings screen offer DATA CONSENT.
        start(platform = DesktopPlatform(privacyOptionsRequired = true))
        tap("SETTINGS")
        val offers = listOf("STORE", "DATA CONSENT", "PERSONALIZE ADS")
        assertTrue(game.texts().containsAll(offers))

        tap("STORE")
        tap("REMOVE ADS")
        // The desktop purchase does not complete, so ads stay enabled.
        assertTrue("Purchase not completed." in game.texts())
        assertTrue(app.prefs.isAdEnabled())
        // BACK with the store open leaves the settings screen current; CLOSE then shuts the
        // overlay.
        game.key(Input.Keys.BACK)
        assertSame(app.settingsScreen, app.screen)
        tap("CLOSE")
        assertFalse(app.overlayManager.isOpen())

        tap("DATA CONSENT")
        assertEquals("consent: privacy options form dismissed", requests.last())
        assertSame(app.settingsScreen, app.screen)

        tap("PERSONALIZE ADS")
        tap("DENY")
        assertFalse(app.prefs.isPersonalizedAds())
        // The choice is also sent as a platform event whose value is the string "false".
        assertEquals("PERSONALIZED_ADS" to mapOf("allowed" to "false"), game.platform.events.last())

        game.platform.privacyOptionsRequired = false
        app.setScreen(app.settingsScreen)
        assertFalse("DATA CONSENT" in game.texts())
        configure("""{"hasStore": false, "isGenericConsentDialogEnabled": false}""")
        app.setScreen(app.settingsScreen)
        // With the store and generic consent both disabled, none of the three offers remains.
        assertTrue(offers.none { it in game.texts() })
    }

    @Test
    fun aboutShowsTheVersionAndOpensPagesThroughNetAndPlatform() {
        start()
        val opened = mutableListOf<String>()
        val real = Gdx.net
        // Net.openURI returns a boolean, so every call answers true.
        Gdx.net = recording(Net::class.java, opened) { true }
        try {
            tap("SETTINGS")
            tap("ABOUT")
            assertTrue(game.texts().containsAll(listOf("Twenty-Nine", "BY TWENTY-NINE GAMES", "1.0.0")))
            tap("VISIT WEBSITE")
            tap("PRIVACY POLICY")
            assertEquals(listOf("openURI https://example.com", "openURI https://example.com/privacy"), opened)
            tap("RATE US")
            assertTrue(requests.last().startsWith("rate:"))
            // The social icons are picked out as the 44-wide images.
            val icons = game.actors().filterIsInstance<Image>().filter { it.width == 44f }
            assertEquals(3, icons.size)
            tap(icons[1])
            assertTrue(requests.last().startsWith("social: the phone would open the twitter page"))
            tap("BACK")
            assertSame(app.settingsScreen, app.screen)
        } finally {
            Gdx.net = real
        }
    }

    @Test
    fun cheatScreenSetsWhatTheGameReadsThroughCheatButton() {
        start()
        tap("CHEAT")
        val cheat = CheatButton.getInstance()
        assertSame(cheat.cheatScreen, app.screen)
        val boxes = game.actors().filterIsInstance<CheckBox>()
        tap(boxes[0])
        // The checkboxes come in order: bottom player bot, tap and check bot card, show result
        // dialog. The first tap sets only the first.
        assertEquals(listOf(true, false, false), listOf(cheat.isBottomPlayerBot(), cheat.isTapAndCheckBotCard(), cheat.isShowResultDialog()))
        tap(boxes[1])
        tap(boxes[2])
        assertTrue(cheat.isTapAndCheckBotCard() && cheat.isShowResultDialog())
        // Three plus taps and one minus tap, starting from 0, leave 2 rounds.
        repeat(3) { tap(game.find("+").parent) }
        tap(game.find("-").parent)
        assertEquals(2, cheat.getRoundsCompleted())
        tap("BACK")
        assertSame(app.homeScreen, app.screen)
    }

    @Test
    fun updatePromptOffersLaterOnlyToSupportedVersions() {
        start()
        // The app's 1.0.0 is below latest 1.2 but above unsupported 0.9, so the prompt may be put
        // off with LATER.
        configure("""{"isActive": true, "latestVersion": "1.2", "unsupportedVersion": "0.9"}""")
        app.setScreen(app.homeScreen)
        game.advance(0.5f)
        assertTrue(game.texts().containsAll(listOf("NEW VERSION", "UPDATE", "LATER", GameConfig.version.getUpdateMessage())))
        tap("LATER")
        app.setScreen(app.settingsScreen)
        // Once put off, the prompt does not come back when settings is shown.
        assertFalse("LATER" in game.texts())

        // Now the app's own version is the unsupported one, so no LATER is offered and UPDATE
        // leaves the prompt up.
        configure("""{"isActive": true, "latestVersion": "1.2", "unsupportedVersion": "1.0.0"}""")
        app.setScreen(app.homeScreen)
        game.advance(0.5f)
        assertFalse("LATER" in game.texts())
        tap("UPDATE")
        assertTrue(requests.last().startsWith("rate:"))
        assertTrue(GameConfig.version.getUpdateMessage() in game.texts())
    }

    @Test
    fun gameDrawnConsentFormKeepsTheAnswerAndReturnsBeforeItsCallback() {
        start()
        var shownOnDismiss: Any? = null
        // The callback records which screen is current when the form is dismissed.
        app.show(ShowFormTask(app, Runnable { shownOnDismiss = app.screen }, true))
        app.resize(720, 1280)
        assertTrue("PRIVACY OPTIONS" in game.texts())
        tap("DO NOT CONSENT")
        assertSame(app.homeScreen, shownOnDismiss)
        assertFalse(app.prefs.isPersonalizedAds())
    }
}

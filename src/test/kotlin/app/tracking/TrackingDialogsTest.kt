/*
 * Tests two tracking dialogs and TrackingManager. CONTINUE on PreTrackingDialog closes it and
 * turns on both ads and personalized ads. The settings button leaves SettingsTrackingDialog open
 * and only hides the dialog overlay, while NOT NOW closes it. The last test needs no harness and
 * checks which statuses count as resolved or denied.
 */
package app.tracking

import app.model.AppMarket
import app.share.AppData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.GameHarness

class TrackingDialogsTest {
    /**
     * Nullable so that tearDown also runs cleanly in the test that never starts a harness.
     */
    private var game: GameHarness? = null

    @After
    fun tearDown() {
        game?.dispose()
    }

    @Test
    fun continueClosesThePromptAndTurnsAdsAndTrackingOn() {
        val game = GameHarness.start().also { game = it }
        // Both flags start off, so the asserts below show that CONTINUE switched them on.
        game.app.prefs.setAdEnabled(false)
        game.app.prefs.setPersonalizedAds(false)
        val dialog = PreTrackingDialog(game.app, game.app.assets.skin)
        dialog.show(game.stage)
        // Gives the dialog a second on the stage before it is tapped.
        game.advance(1f)
        game.tap("CONTINUE")
        assertFalse(dialog.hasParent())
        assertTrue(game.app.prefs.isAdEnabled())
        assertTrue(game.app.prefs.isPersonalizedAds())
    }

    @Test
    fun settingsButtonKeepsTheDialogAndDismissesThePanelWhileNotNowClosesIt() {
        val game = GameHarness.start().also { game = it }
        game.app.dialogOverlay.showOn(game.stage)
        val dialog = SettingsTrackingDialog(game.app, game.app.assets.skin)
        dialog.show(game.stage)
        game.advance(1f)
        game.tap("iOS SETTINGS")
        game.advance(1f)
        assertTrue(dialog.hasParent())
        assertFalse(game.app.dialogOverlay.isShowing())
        game.tap("NOT NOW")
        game.advance(1f)
        assertFalse(dialog.hasParent())
    }

    @Test
    fun onlyAnAnswerCountsAsResolvedAndEachUpdateAppendsTheDeviceInfo() {
        // The fourth AppData argument is what each updateStatus call appends to iosInfo.
        AppData.instance = AppData("1.0.0", true, AppMarket.GOOGLE_PLAY, "17.4")
        val manager = TrackingManager()
        // iosInfo is kept on the companion and outlives the manager, so only what is added after
        // this point is compared.
        val before = TrackingManager.iosInfo
        manager.updateStatus(TrackingStatus.NOT_DETERMINED)
        assertTrue(manager.isNotDetermined())
        assertFalse(manager.isResolved())
        manager.updateStatus(TrackingStatus.RESTRICTED)
        assertTrue(manager.isResolved())
        assertFalse(manager.isDenied())
        manager.updateStatus(TrackingStatus.DENIED)
        assertTrue(manager.isDenied())
        // Three updates append three copies of "17.4".
        assertEquals(before + "17.4".repeat(3), TrackingManager.iosInfo)
    }
}

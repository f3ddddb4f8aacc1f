/*
 * Robolectric tests of the consent flow, driven by the default locale. Germany puts the launch in
 * the EEA, where the form is required, loads at start-up and is shown as an AlertDialog. The US
 * launch needs no form. Host is a game host that counts openMain calls and needs no prefs or
 * assets. Each test changes the default locale, and restoreLocale puts it back afterwards.
 */
package app.android

import android.app.AlertDialog
import app.consent.ConsentFormStatus
import app.consent.ConsentUpdateStatus
import app.consent.UmpConsentManager
import app.core.AndroidLauncher
import app.loading.ConsentLoadState
import app.share.BaseAssets
import app.share.BasePrefs
import app.share.MainActivityHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /** A game host that only counts how often the main screen was asked for. */
    private class Host(activity: AndroidLauncher) : MainActivityHost(activity) {
        var mainOpened = 0
        // Building prefs or assets fails the test, so the consent paths exercised here must never
        // reach them.
        override fun createPrefs(): BasePrefs = throw UnsupportedOperationException()
        override fun createAssets(): BaseAssets = throw UnsupportedOperationException()
        override fun registerListeners() {}
        override fun initServices() {}
        override fun init() {}
        override fun openMain() { mainOpened++ }
        override fun resetGame() {}
    }

    /** Launches in the EEA; launching runs the consent info update and loads the form. */
    private fun launchInEea(): AndroidLauncher {
        Locale.setDefault(Locale.GERMANY)
        val activity = launch().get()
        idle()
        return activity
    }

    private fun clickConsent() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun requiredConsentFormShowsAfterTheLaunchAndRecordsTheAnswer() {
        val activity = launchInEea()
        assertTrue(activity.consent.isConsentFormRequired())
        assertFalse(activity.consent.canRequestAds())
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)

        clickConsent()

        assertTrue(activity.consent.canRequestAds())
        assertEquals("CONSENT_SUBMITTED {current_consent=3}", analyticsLog().last())
    }

    @Test
    fun listenersHearTheUpdateThenTheFormLoading() {
        val activity = launchInEea()
        // A separate manager on the same activity, so its listeners hear only the refreshes it
        // starts itself.
        val manager = UmpConsentManager(activity, activity.analytics)
        val heard = ArrayList<Any>()
        manager.addUpdateListener { heard.add(it) }
        manager.addFormListener { heard.add(it) }
        manager.refreshConsentInfo(isUnderAge = false)
        idle()
        assertEquals(listOf(ConsentUpdateStatus.UPDATED, ConsentFormStatus.AVAILABLE, ConsentFormStatus.LOADED), heard)
        // A later refresh, once the first has finished, is heard again.
        manager.refreshConsentInfo(isUnderAge = false)
        idle()
        assertEquals(listOf(ConsentUpdateStatus.UPDATED, ConsentFormStatus.AVAILABLE, ConsentFormStatus.LOADED), heard.drop(3))
    }

    @Test
    fun dismissDuringStartUpOpensTheMainScreenInsteadOfTheCallback() {
        val activity = launchInEea()
        val manager = UmpConsentManager(activity, activity.analytics)
        manager.refreshConsentInfo(isUnderAge = false)
        idle()
        // STARTED puts the manager in its start-up path. There, dismissing the form opens the main
        // screen through the host and the onDismiss callback never runs.
        manager.loadState = ConsentLoadState.STARTED
        val host = Host(activity)
        var dismissed = 0
        manager.showConsentForm(host, { dismissed++ }, false)
        idle()
        clickConsent()

        assertEquals(0, dismissed)
        assertEquals(1, host.mainOpened)
    }

    @Test
    fun dataConsentShowsThePrivacyOptionsThenRunsTheAction() {
        val activity = launchInEea()
        // After the EEA launch the privacy options entry is already required, so the form shows
        // and the action waits for it to close.
        assertTrue(activity.isPrivacyOptionsRequired())
        var ran = false
        Host(activity).showConsentForm({ ran = true }, true)
        idle()
        assertFalse(ran)
        clickConsent()
        assertTrue(ran)
    }

    @Test
    fun privacyOptionsOutsideTheEeaLogTheErrorAndStillRunTheAction() {
        Locale.setDefault(Locale.US)
        val activity = launch().get()
        idle()
        assertNull("no consent form outside the EEA", ShadowAlertDialog.getLatestDialog())
        assertFalse(activity.isPrivacyOptionsRequired())
        var ran = false
        // Passing true requests the privacy options. Outside the EEA that request fails, the error
        // is logged and the action still runs.
        Host(activity).showConsentForm({ ran = true }, true)
        idle()

        assertTrue(ran)
        assertEquals("CONSENT_FORM_PRIVACY_ERROR {Error=Privacy options form is not required.}", analyticsLog().last())
    }
}

/*
 * Robolectric tests that start the game activity through launch() and check what start-up leaves
 * behind: the shared AppData, the listener handed to the backend, the analytics lines, and the
 * state of each ad network SDK. The assertions read SDK singletons and shared preferences
 * directly, so they see only what the activity wrote during setup or during the call under test.
 * idle() drains the main looper wherever a test needs posted consent work to have finished.
 */
package app.android

import app.core.GameApp
import app.model.AppMarket
import app.model.AppUrlFactory
import app.share.AppData
import com.adcolony.sdk.AdColonyAppOptions
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidLauncherTest {

    @Test
    fun launchReadsTheManifestBuildsAppDataLogsTheLaunchAndHandsTheGameToTheBackend() {
        // In this debuggable build, the launch event carries QA_Cheats=true and one test device id
        // is registered. The release test below expects an empty list instead.
        val activity = launch(debuggable = true).get()
        // The consent info update completes on the main looper, so the analytics log is complete
        // only after this runs.
        idle()

        val data = AppData.instance
        assertSame(activity.appData, data)
        assertEquals("app.twentynine", activity.packageName)
        assertEquals("1.0.0", data.versionName)
        assertEquals(false, data.isRelease)
        assertEquals(AppMarket.GOOGLE_PLAY, data.appMarket)
        assertTrue(data.deviceInfo.startsWith("Android "))
        assertTrue(activity.listener is GameApp)
        assertEquals(Application.ApplicationType.Android, Gdx.app.type)
        assertEquals("Twenty-Nine", activity.getConfig().getString("gameName"))
        // No store app under Robolectric: the install check logs it before the launch event.
        assertEquals(
            listOf(
                "APP_NOT_FOUND {Application_Package=com.android.vending}",
                "GAME_LAUNCHED {Downloaded_From=GOOGLE_PLAY, QA_Cheats=true, Version_Name=1.0.0}",
            ),
            analyticsLog().take(2),
        )
        // The consent info update found the manifest's ad app id.
        assertTrue(analyticsLog().none { it.startsWith("CONSENT_INFO_FAIL_TO_UPDATE") })
        assertEquals(listOf(AppUrlFactory.testDeviceId("Android")), AppLovinSdk.getInstance(activity).settings.getTestDeviceAdvertisingIds())
    }

    @Test
    fun releaseBuildRegistersNoTestDevice() {
        val activity = launch().get()
        assertTrue(activity.appData.isRelease)
        assertEquals(emptyList<String>(), AppLovinSdk.getInstance(activity).settings.getTestDeviceAdvertisingIds())
    }

    @Test
    fun applyConsentHandsTheConsentAndAgeToEachAdNetwork() {
        val activity = launch().get()
        // With no consent and an age of 12, AppLovin should mark the user as age-restricted, and
        // each network checked below should record consent as false.
        activity.adConsent.applyConsent(false, 12, activity)

        assertEquals(
            mapOf("has_user_consent" to false, "is_age_restricted_user" to true),
            activity.getSharedPreferences(AppLovinPrivacySettings.PREFS_NAME, 0).all,
        )
        assertEquals("{\"consent\":false}", activity.getSharedPreferences(MetaData.PREFS_NAME, 0).getString("gdpr", null))
        assertEquals(false, IronSource.consent)
        val options: AdColonyAppOptions = AdColonyMediationAdapter.getAppOptions()
        // AdColony takes consent as the string "0" for false, with GDPR marked as required.
        assertEquals("0", options.getGDPRConsentString())
        assertTrue(options.getGDPRRequired())
    }

    @Test
    fun pauseAndResumeReachIronSource() {
        val controller = launch()
        // IronSource tracks the resumed activity, and pausing the activity must clear it.
        assertSame(controller.get(), IronSource.resumedActivity)
        controller.pause()
        assertNull(IronSource.resumedActivity)
    }
}

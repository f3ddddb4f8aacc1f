/*
 * Robolectric tests of the launcher's outgoing intents: sharing, the store pages, rating, the
 * social pages and the feedback mail. Each test reads the started intents from the activity's
 * shadow and the recorded events from the analytics log. No store app is installed unless a test
 * installs one. Activity checks are off by default, so any intent starts. Tests that call
 * checkActivities(true) let an intent start only when an activity registered by addHandler or
 * installPackage resolves it, which pushes the launcher into its fallbacks.
 */
package app.android

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.core.AndroidLauncher
import app.share.AppData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppLauncherTest {
    private val store = "https://play.google.com/store/apps"

    /**
     * Each call consumes one started intent, so calls must follow the order in which the intents
     * were started.
     */
    private fun AndroidLauncher.next(): Intent = shadowOf(this).nextStartedActivity

    /** Registers an activity of [pkg] for [filter], so that intents resolve to it. */
    private fun AndroidLauncher.addHandler(pkg: String, filter: IntentFilter) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(packageManager).addActivityIfNotPresent(component)
        // The filter gets the default category because an implicit intent sent through
        // startActivity only resolves to activities that declare it.
        shadowOf(packageManager).addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun platformServicesOpenTheStorePagesShareAndSocialPages() {
        val activity = launch().get()
        val pkg = activity.packageName

        activity.shareGame()
        val share = activity.next()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps a plain-text send whose subject is the app name and whose text ends
        // with the store details page on a new line.
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        assertEquals(AppData.instance.appName, send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n$store/details?id=$pkg"))

        // The store app is absent, so the web pages open, as their own documents.
        activity.openMoreGames()
        val more = activity.next()
        assertEquals(Intent.ACTION_VIEW, more.action)
        assertEquals("$store/dev?id=${AppData.instance.developerInfo.storeId}", more.dataString)
        // The web fallback opens as a new document in its own task and leaves no history.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT, more.flags)
        activity.launcher.rateGame(activity)
        assertEquals("$store/details?id=$pkg", activity.next().dataString)

        // The first default link is the Facebook page. With no app installed for it, the web URL
        // opens and the log records social_app_launched=false.
        val facebook = AppData.DEFAULT_SOCIAL_LINKS[0]
        activity.openSocialLink(facebook)
        assertEquals(facebook.webUrl, activity.next().dataString)
        assertEquals("SOCIAL_PAGE_OPENED {platform=Android, type=FACEBOOK, social_app_launched=false}", analyticsLog().last())
    }

    @Test
    fun installedFacebookAppOpensThePageInTheApp() {
        val activity = launch().get()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana"; enabled = true }
        })
        val facebook = AppData.DEFAULT_SOCIAL_LINKS[0]
        activity.openSocialLink(facebook)
        assertEquals("fb://page/${facebook.pageId}", activity.next().dataString)
        assertEquals("SOCIAL_PAGE_OPENED {platform=Android, type=FACEBOOK, social_app_launched=true}", analyticsLog().last())
    }

    @Test
    fun rateWithAStoreLinkNoAppOpensRetriesWithTheWebPage() {
        // With the store app present the launcher builds store links; here nothing opens them.
        val pm = RuntimeEnvironment.getApplication().packageManager
        shadowOf(pm).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val activity = launch().get()
        // From this point, startActivity throws for any intent nothing resolves. The only handler
        // accepts https views, so the market link fails and the launcher retries with the web
        // page, this time with no flags.
        shadowOf(activity.application).checkActivities(true)
        activity.addHandler("com.browser", IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https") })
        activity.launcher.rateGame(activity)

        val retry = activity.next()
        assertEquals("$store/details?id=${activity.packageName}", retry.dataString)
        assertEquals(0, retry.flags)
        // The click is logged with the market URL, followed by a failure line with the _E suffix.
        val (first, failure) = analyticsLog().takeLast(2)
        assertEquals("RATE_GAME_CLICKED {Platform=Android, URL=market://details?id=${activity.packageName}}", first)
        assertEquals("RATE_GAME_CLICKED_E", failure.substringBefore(' '))
        assertEquals("GAME_LAUNCHED", analyticsLog().first().substringBefore(' '))
    }

    @Test
    fun shareWithNoChooserLogsBothFailuresAndStartsNothing() {
        val activity = launch().get()
        // Only a plain-text send handler is registered, so the chooser start fails. The launcher
        // logs two failures, _E and then _E2, and no intent is recorded as started.
        shadowOf(activity.application).checkActivities(true)
        activity.addHandler("com.messenger", IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        activity.shareGame()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("SHARE_CLICKED", "SHARE_CLICKED_E", "SHARE_CLICKED_E2"), analyticsLog().takeLast(3).map { it.substringBefore(' ') })
    }

    @Test
    fun feedbackMailOpensAChooserOfMailApps() {
        val activity = launch().get()
        // The chooser's inner intent is typed message/rfc822 and carries the address in
        // EXTRA_EMAIL. A successful open logs is_failed=false.
        activity.launcher.sendFeedbackEmail(activity, "team@example.com")

        val mail = activity.next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf("team@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("MAIL_COMPOSER_OPENED {platform=Android, email=team@example.com, is_failed=false}", analyticsLog().last())
    }

    @Test
    fun feedbackMailWithNoMailAppShowsAToast() {
        val activity = launch().get()
        // With activity checks on and no mail handler registered, the chooser cannot start, so the
        // launcher shows a toast and logs is_failed=true.
        shadowOf(activity.application).checkActivities(true)
        activity.launcher.sendFeedbackEmail(activity, "team@example.com")

        assertEquals("Your device doesn't support the composer sheet.", ShadowToast.getTextOfLatestToast())
        assertEquals("MAIL_COMPOSER_OPENED {platform=Android, email=team@example.com, is_failed=true}", analyticsLog().last())
    }
}

package app.android

import android.content.pm.ApplicationInfo
import android.os.Looper
import app.analytics.AnalyticsHelper
import app.core.AndroidLauncher
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/**
 * Starts AndroidLauncher under Robolectric, with the manifest that the build hands it.
 * [debuggable] makes it a non-release build.
 */
fun launch(debuggable: Boolean = false): ActivityController<AndroidLauncher> {
    val app = RuntimeEnvironment.getApplication()
    // Set before the build, so the launcher reads the flag when it is created.
    if (debuggable) app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    // setup() runs create, start, post-create, resume and visible in order.
    return Robolectric.buildActivity(AndroidLauncher::class.java).setup()
}

/** Runs the work posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The analytics lines logged so far, "NAME {key=value, ...}". */
fun analyticsLog(): List<String> = ShadowLog.getLogsForTag(AnalyticsHelper.TAG).filter { it.throwable == null }.map { it.msg }

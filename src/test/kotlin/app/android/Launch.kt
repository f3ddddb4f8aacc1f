package app.android

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Looper
import app.analytics.AnalyticsHelper
import app.core.AndroidLauncher
import com.google.android.ump.ConsentInformation
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/**
 * Starts AndroidLauncher under Robolectric. [debuggable] makes it a non-release build; [appId]
 * installs the ad app id meta-data the consent SDK needs (a plain Maven build reads no manifest).
 */
fun launch(debuggable: Boolean = false, appId: Boolean = false): ActivityController<AndroidLauncher> {
    val app = RuntimeEnvironment.getApplication()
    if (debuggable) app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    if (appId) {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        info.applicationInfo!!.metaData = Bundle().apply { putString(ConsentInformation.APP_ID_KEY, "ca-app-pub-0~0") }
        shadowOf(app.packageManager).installPackage(info)
    }
    return Robolectric.buildActivity(AndroidLauncher::class.java).setup()
}

/** Runs the work posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The analytics lines logged so far, "NAME {key=value, ...}". */
fun analyticsLog(): List<String> = ShadowLog.getLogsForTag(AnalyticsHelper.TAG).filter { it.throwable == null }.map { it.msg }

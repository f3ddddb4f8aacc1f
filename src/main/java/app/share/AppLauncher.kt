/*
 * Sends the game's menu actions (more games, rating, sharing, a feedback email and social pages)
 * to other Android activities through intents, and logs an analytics event for each one.
 * initialize must run before any other call: it stores analyticsHelper and appData, checks whether
 * the store's app is installed, builds appUrl, and every other method reads these lateinit fields.
 * Most launches follow one pattern. A first attempt that fails logs an event with the suffix "_E"
 * and records the exception, then retries once with a URL set built as if the store were not
 * installed. A failure of that retry logs a "_E2" event. Stack traces are printed only when
 * appData.isRelease is false.
 */
package app.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import app.analytics.AnalyticsHelper
import com.badlogic.gdx.Gdx
import app.model.AnalyticsEvent
import app.model.AppUrl
import app.model.AppUrlFactory
import app.model.SocialLink
import app.model.SocialNetwork

class AppLauncher {
    /**
     * Assigned only in initialize, from AppUrlFactory, using whether the market's store package is
     * present on the device.
     */
    private lateinit var appUrl: AppUrl
    lateinit var appData: AppData
    private lateinit var analyticsHelper: AnalyticsHelper

    private val tag = AppLauncher::class.java.simpleName

    /**
     * Writes to logcat only in non-release builds; tag is the simple class name, "AppLauncher".
     */
    private fun debugLog(message: String) {
        if (!appData.isRelease)
            Log.d(tag, message)
    }

    /**
     * NO_HISTORY keeps the opened activity out of the history stack once the user leaves it;
     * NEW_DOCUMENT with MULTIPLE_TASK starts it in a fresh task instead of reusing an existing
     * one. Only the first attempts in openMoreGames and rateGame use these flags; their fallback
     * intents do not.
     */
    private fun getIntentFlags(): Int {
        return Intent.FLAG_ACTIVITY_NO_HISTORY.or(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).or(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
    }

    /**
     * From API 33 (TIRAMISU) the PackageInfoFlags overload is used; older versions use the
     * deprecated int overload. Both throw NameNotFoundException when the package is absent, and
     * callers use that exception as the "not installed" signal.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getPackageInfoCompat(pm: PackageManager, packageName: String, flags: Int): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(packageName, flags)
        }
    }

    /**
     * The subject is the app name, and the body is a fixed invitation line followed by a newline
     * and the given text, usually a share URL.
     */
    private fun createShareIntent(
        text: String,
    ): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, appData.appName)
            putExtra(Intent.EXTRA_TEXT, "Hey! Check out this awesome game that I'm playing...\n$text")
        }
    }

    /**
     * If logging the launch event throws, a second event named GAME_LAUNCHED_E is sent through
     * logNamedEvent with the same three fields plus the exception message, or a placeholder when
     * the message is null.
     */
    fun trackGameLaunch() {
        try {
            analyticsHelper.logEvent(
                AnalyticsEvent.GAME_LAUNCHED,
                mapOf(
                    "Downloaded_From" to appData.appMarket.name,
                    "QA_Cheats" to appData.qaCheats,
                    "Version_Name" to appData.versionName
                )
            )
        } catch (e: Exception) {
            analyticsHelper.logNamedEvent(
                AnalyticsEvent.GAME_LAUNCHED.name + "_E",
                mapOf(
                    "Downloaded_From" to appData.appMarket.name,
                    "QA_Cheats" to appData.qaCheats,
                    "Version_Name" to appData.versionName,
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.recordException(e)
            if (!appData.isRelease)
                e.printStackTrace()
        }
    }

    /**
     * The assignment order matters: isAppInstalled reads analyticsHelper and appData in its
     * failure path, so both must be set before the call.
     */
    fun initialize(activity: Activity, analyticsHelper: AnalyticsHelper, appData: AppData) {
        this.analyticsHelper = analyticsHelper
        this.appData = appData

        // A null storePackageName counts as not installed without any package lookup.
        val isInstalled = isAppInstalled(appData.appMarket.storePackageName,activity)
        appUrl = AppUrlFactory.get(appData.appMarket, appData.developerInfo, isInstalled, activity.packageName)

        // Runs last, so the launch event can read the appData just stored.
        trackGameLaunch()
    }

    /**
     * Installed means the package lookup with flags 0 succeeds. For example, a missing package
     * throws NameNotFoundException, which logs APP_NOT_FOUND with the package name and returns
     * false. Other exceptions are not caught here.
     */
    fun isAppInstalled(packageNameValue: String?, context: Context): Boolean {
        if (packageNameValue == null) return false
        val pm = context.packageManager
        return try {
            getPackageInfoCompat(pm, packageNameValue, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            analyticsHelper.logEvent(AnalyticsEvent.APP_NOT_FOUND, mapOf("Application_Package" to packageNameValue))
            if (!appData.isRelease)
                e.printStackTrace()
            false
        }
    }

    /**
     * The analytics event is logged before the launch, so it is recorded even when no activity can
     * open the URL.
     */
    fun openMoreGames(activity: Activity) {
        try {
            analyticsHelper.logEvent(
                AnalyticsEvent.MORE_GAMES_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.moreGamesUrl
                )
            )
            val uri = Uri.parse(appUrl.moreGamesUrl)
            val intent = Intent(ACTION_VIEW, uri).apply {
                addFlags(getIntentFlags())
            }
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            analyticsHelper.logNamedEvent(
                AnalyticsEvent.MORE_GAMES_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.moreGamesUrl,
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.recordException(e)
            if (!appData.isRelease)
                e.printStackTrace()

            // The fallback always passes isInstalled = false, whatever the real check in
            // initialize found.
            val fallbackUrl = AppUrlFactory.get(appData.appMarket, appData.developerInfo, isInstalled = false, activity.packageName)
            val uri = Uri.parse(fallbackUrl.moreGamesUrl)
            val intent = Intent(ACTION_VIEW, uri)
            // The fallback starts only when some activity resolves the intent. If none does, the
            // method returns with nothing opened and no further event.
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(intent)
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logNamedEvent(
                        AnalyticsEvent.MORE_GAMES_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to fallbackUrl.moreGamesUrl,
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }
        }
    }

    /**
     * The rfc822 type and the chooser limit the choices to mail-style apps. The recipient, a
     * subject of the app name plus " Feedback" and a greeting body are filled in ahead.
     */
    fun sendFeedbackEmail(activity: Activity, email: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, "${appData.appName} Feedback")
            putExtra(Intent.EXTRA_TEXT, "Hi Team,\n\n")
        }
        // isFailed is true only when no activity can handle the chooser. In that case a toast
        // replaces the composer, and there is no retry.
        val isFailed = try {
            activity.startActivity(Intent.createChooser(intent, "Send mail..."))
            false
        } catch (e: ActivityNotFoundException) {
            if (!appData.isRelease)
                e.printStackTrace()
            // The toast is posted to the UI thread, because this method may be called from another
            // thread, such as the libGDX render thread.
            activity.runOnUiThread {
                Toast.makeText(activity, "Your device doesn't support the composer sheet.", Toast.LENGTH_SHORT).show()
            }
            true
        }
        // Sent whether or not the composer opened, with the outcome as the string "true" or
        // "false".
        analyticsHelper.logEvent(
            AnalyticsEvent.MAIL_COMPOSER_OPENED,
            mapOf(
                "platform" to Gdx.app.type.name,
                "email" to email,
                "is_failed" to isFailed.toString()
            )
        )
    }

    /**
     * Each handled network first tries its native app and then falls back to socialID.webUrl.
     * isAppLaunched turns false only when the native attempt throws, even if the web fallback then
     * succeeds. A failed web fallback is recorded as an exception but not logged as a named event.
     */
    fun openSocialPage(activity: Activity, socialID: SocialLink) {
        var isAppLaunched = true
        when (socialID.network) {
            SocialNetwork.FACEBOOK -> try {
                // A missing Facebook app makes the lookup throw, which leads to the catch block.
                // If the app is present but disabled, or its applicationInfo is null, the web URL
                // is opened directly and isAppLaunched stays true.
                if (getPackageInfoCompat(activity.packageManager, "com.facebook.katana", 0).applicationInfo?.enabled == true) {
                    activity.startActivity(Intent(ACTION_VIEW).apply {
                        data = Uri.parse("fb://page/" + socialID.pageId)
                    })
                } else {
                    activity.startActivity(Intent(ACTION_VIEW, Uri.parse(socialID.webUrl)))
                }
            } catch (e: Exception) {
                isAppLaunched = false
                if (!appData.isRelease)
                    e.printStackTrace()
                try {
                    activity.startActivity(Intent(ACTION_VIEW, Uri.parse(socialID.webUrl)))
                } catch (e2: Exception) {
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }

            SocialNetwork.TWITTER -> try {
                // The lookup's result is discarded; it exists only to throw NameNotFoundException
                // when the Twitter app is absent, sending control to the web fallback.
                activity.packageManager.apply { getPackageInfoCompat(this, "com.twitter.android", 0) }
                Intent(ACTION_VIEW, Uri.parse("twitter://user?user_id=${socialID.pageId}"))
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .let { activity.startActivity(it) }
            } catch (e: Exception) {
                isAppLaunched = false
                if (!appData.isRelease)
                    e.printStackTrace()
                try {
                    activity.startActivity(Intent(ACTION_VIEW, Uri.parse(socialID.webUrl)))
                } catch (e2: Exception) {
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }

            // There is no package lookup here. Setting the intent's package restricts it to the
            // Instagram app, so startActivity throws when that app is not installed, which
            // triggers the web fallback.
            SocialNetwork.INSTAGRAM -> try {
                activity.startActivity(
                    Intent(ACTION_VIEW, Uri.parse("http://instagram.com/_u/${socialID.userName}")).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        `package` = "com.instagram.android"
                    })
            } catch (e: Exception) {
                isAppLaunched = false
                if (!appData.isRelease)
                    e.printStackTrace()
                try {
                    activity.startActivity(Intent(ACTION_VIEW, Uri.parse(socialID.webUrl)))
                } catch (e2: Exception) {
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }
            else -> {
                // An unlisted network only writes a debug log. isAppLaunched stays true, and the
                // event below is still sent.
                debugLog("${socialID.network} Not handled")
            }
        }
        // Logged exactly once per call, after whichever branch ran, with the launch outcome as a
        // string.
        analyticsHelper.logEvent(
            AnalyticsEvent.SOCIAL_PAGE_OPENED,
            mapOf(
                "platform" to Gdx.app.type.name,
                "type" to socialID.network.name,
                "social_app_launched" to isAppLaunched.toString()
            )
        )
    }

    /**
     * Same flow as openMoreGames, using rateUrl in place of moreGamesUrl and RATE_GAME_CLICKED as
     * the event.
     */
    fun rateGame(activity: Activity) {
        try {
            analyticsHelper.logEvent(
                AnalyticsEvent.RATE_GAME_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.rateUrl
                )
            )
            val uri = Uri.parse(appUrl.rateUrl)
            val intent = Intent(ACTION_VIEW, uri).apply {
                addFlags(getIntentFlags())
            }
            activity.startActivity(intent)

        } catch (e: ActivityNotFoundException) {
            analyticsHelper.logNamedEvent(
                AnalyticsEvent.RATE_GAME_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.rateUrl,
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.recordException(e)
            if (!appData.isRelease)
                e.printStackTrace()

            val fallbackUrl = AppUrlFactory.get(appData.appMarket, appData.developerInfo, isInstalled = false, activity.packageName)
            val uri = Uri.parse(fallbackUrl.rateUrl)
            val intent = Intent(ACTION_VIEW, uri)
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(intent)
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logNamedEvent(
                        AnalyticsEvent.RATE_GAME_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to fallbackUrl.rateUrl,
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }
        }
    }

    /**
     * Unlike openMoreGames and rateGame, the first attempt here catches any Exception, not only
     * ActivityNotFoundException. Any failure, including one from the analytics call, therefore
     * leads to the fallback.
     */
    fun shareGame(activity: Activity) {
        try {
            analyticsHelper.logEvent(
                AnalyticsEvent.SHARE_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.shareUrl
                )
            )
            activity.startActivity(Intent.createChooser(createShareIntent(appUrl.shareUrl), "Share via"))
        } catch (e: Exception) {
            analyticsHelper.logNamedEvent(
                AnalyticsEvent.SHARE_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to appUrl.shareUrl,
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.recordException(e)
            if (!appData.isRelease)
                e.printStackTrace()

            val fallbackUrl = AppUrlFactory.get(appData.appMarket, appData.developerInfo, isInstalled = false, activity.packageName)
            val intent = createShareIntent(fallbackUrl.shareUrl)
            // This checks whether the plain ACTION_SEND intent resolves before it is wrapped in a
            // chooser. If nothing can receive text, the fallback is skipped.
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(Intent.createChooser(intent, "Share via"))
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logNamedEvent(
                        AnalyticsEvent.SHARE_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to fallbackUrl.shareUrl,
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.recordException(e2)
                    if (!appData.isRelease)
                        e2.printStackTrace()
                }
            }
        }
    }

}

package app.analytics

import android.util.Log
import app.model.AnalyticsEvent

/**
 * Sends analytics events and non-fatal exception records. With no analytics SDK in the build,
 * both go to the device log under [TAG], one line each.
 */
class AnalyticsHelper {

    fun logEvent(event: AnalyticsEvent, params: Map<String, String>) {
        // The enum constant's name is the event name.
        logNamedEvent(event.name, params)
    }

    /** For names built by callers, such as an event name with an "_E" suffix. */
    fun logNamedEvent(name: String, params: Map<String, String>) {
        Log.i(TAG, "$name $params")
    }

    fun recordException(e: Exception) {
        // The log line carries the exception's stack trace.
        Log.w(TAG, "non-fatal exception", e)
    }

    companion object {
        const val TAG = "Analytics"
    }
}

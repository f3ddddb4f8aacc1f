/*
 * Decides whether to ask the user to update by comparing AppData's running version name with the
 * configured latest and unsupported versions. Versions are compared numerically, part by part,
 * with the shorter one padded with zeros. When isActive is false, both checks report false. The
 * dismissed flag, set through setDismissed, silences only shouldPromptUpdate and not
 * isBelowUnsupported.
 */
package app.config

import app.share.AppData
import com.badlogic.gdx.utils.JsonValue

class VersionConfig() : JsonConfigBase() {
    private var latestVersion: String = "2"
    private var unsupportedVersion: String = "1"
    private var isActive: Boolean = false
    private var dismissed: Boolean = false // Tracks if user dismissed the update prompt

    internal constructor(jsonValue: JsonValue) : this() {
        latestVersion = readString(jsonValue, VersionConfigKey.LATEST_VERSION.key, latestVersion)
        unsupportedVersion = readString(jsonValue, VersionConfigKey.UNSUPPORTED_VERSION.key, unsupportedVersion)
        isActive = readBoolean(jsonValue, VersionConfigKey.IS_ACTIVE.key, isActive)
    }

    /**
     * Splits on dots and leaves the unused trailing slots at 0, so "1.2" with length 3 gives
     * [1,2,0]. A non-numeric part makes toInt throw. The length must be at least the number of
     * parts, which maxPartCount ensures.
     */
    private fun parseVersionParts(version: String, length: Int): IntArray {
        val parts = version.split(".")
        val out = IntArray(length)
        var i = 0
        for (part in parts) out[i++] = part.toInt()
        return out
    }

    private fun maxPartCount(a: String, b: String) =
        maxOf(a.split(".").size, b.split(".").size)

    /**
     * Compares numbers, not text: "1.4" against latest "1.10" compares [1,4] with [1,10], and 4<10
     * gives true.
     */
    private val isBelowLatest: Boolean
        get() {
            if (!isActive) return false
            val maxLen = maxPartCount(AppData.instance.versionName, latestVersion)
            val current = parseVersionParts(AppData.instance.versionName, maxLen)
            val latest = parseVersionParts(latestVersion, maxLen)
            for (i in 0 until maxLen) {
                if (current[i] < latest[i]) return true
                if (current[i] > latest[i]) return false
            }
            return false // equal
        }

    fun shouldPromptUpdate(): Boolean {
        return isBelowLatest && !dismissed
    }

    /**
     * The wording depends only on isBelowUnsupported, not on whether the prompt was dismissed.
     */
    fun getUpdateMessage(): String {
        return if (isBelowUnsupported) "You're on ${AppData.instance.versionName}, " +
                "This version is not supported by us, Please update to continue."
        else "You're on ${AppData.instance.versionName}, " +
                "Latest version is available on Store, Please update for smooth gameplay."
    }

    val isBelowUnsupported: Boolean
        get() {
            if (!isActive) return false
            val maxLen = maxPartCount(AppData.instance.versionName, unsupportedVersion)
            val current = parseVersionParts(AppData.instance.versionName, maxLen)
            val unsupported = parseVersionParts(unsupportedVersion, maxLen)
            for (i in 0 until maxLen) {
                if (current[i] < unsupported[i]) return true
                if (current[i] > unsupported[i]) return false
            }
            // Equal versions count as unsupported: "1.0" against "1" pads to [1,0] versus [1,0]
            // and returns true.
            return true
        }

    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }
	 enum class VersionConfigKey(val key: String) {
        LATEST_VERSION("latestVersion"),
        UNSUPPORTED_VERSION("unsupportedVersion"),
        IS_ACTIVE("isActive")
    }
}

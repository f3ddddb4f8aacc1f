/*
 * Holds the ad settings, built from a JSON object. The no-argument constructor gives the defaults.
 * The internal JsonValue constructor passes each current value as the fallback, so a key that is
 * missing or has an unusable type keeps its default.
 */
package app.config

import ads.ConsentInfo
import com.badlogic.gdx.utils.JsonValue

class AdConfig() : JsonConfigBase() {
    var consent: ConsentInfo = ConsentInfo.getInstance(false, false, false, false, false, false)
        private set
    var levelToActivate: Int = 0
        private set
    var interstitialFrequency: Int = 0
        private set
    var sessionCountToActivate: Int = 0
        private set

    internal constructor(jsonValue: JsonValue) : this() {
        // Only a JSON array replaces the whole list; any other value keeps the existing list. The
        // `!!` throws if the fresh ConsentInfo's list is null.
        consent.adEnabledList = readBooleanList(
            jsonValue, AdConfigKey.IS_AD_ENABLED.key,
            consent.adEnabledList!!
        )
        levelToActivate =
            readInt(jsonValue, AdConfigKey.LEVEL_TO_ACTIVATE_INTERSTITIAL.key, levelToActivate)
        interstitialFrequency =
            readInt(jsonValue, AdConfigKey.INTERSTITIAL_FREQUENCY.key, interstitialFrequency)
        sessionCountToActivate = readInt(
            jsonValue,
            AdConfigKey.SESSION_COUNT_TO_ACTIVATE_INTERSTITIAL.key,
            sessionCountToActivate
        )
    }

    /**
     * These strings are the exact JSON field names that are looked up.
     */
    enum class AdConfigKey(val key: String) {
        IS_AD_ENABLED("isAdEnabled"),
        LEVEL_TO_ACTIVATE_INTERSTITIAL("levelToActivateInterstitial"),
        INTERSTITIAL_FREQUENCY("interstitialFrequency"),
        SESSION_COUNT_TO_ACTIVATE_INTERSTITIAL("sessionCountToActivateInterstitial")
    }
}

/*
 * Holds the general app settings, parsed through the JsonConfigBase readers. Each property starts
 * at its default value, and the JsonValue constructor overwrites it only when its key is present
 * with a scalar type. A partial JSON object therefore leaves every absent field at its default.
 * The setters are private, so the values cannot be changed after construction.
 */
package app.config

import com.badlogic.gdx.utils.JsonValue

class GeneralConfig() : JsonConfigBase() {
    var gameName: String = ""
        private set
    /**
     * This default of 60 seconds survives when the key is missing or holds an object, array or
     * null.
     */
    var fetchTimeInSec: Long = 60
        private set
    var configVersion: Int = 0
        private set
    var hasStore: Boolean = false
        private set
    var isCoppaEnabled: Boolean = false
        private set
    var isFundingChoiceEnabled: Boolean = false
        private set
    var isUmpEnabled: Boolean = false
        private set
    var isGenericConsentDialogEnabled: Boolean = false
        private set

    /**
     * Each read is independent of the others, so the order of these assignments does not affect
     * the result.
     */
    internal constructor(jsonValue: JsonValue) : this() {
        gameName = readString(jsonValue, GeneralConfigKey.GAME_NAME.key, gameName)
        fetchTimeInSec = readLong(jsonValue, GeneralConfigKey.FETCH_TIME_IN_SEC.key, fetchTimeInSec)
        configVersion = readInt(jsonValue, GeneralConfigKey.CONFIG_VERSION.key, configVersion)
        hasStore = readBoolean(jsonValue, GeneralConfigKey.HAS_STORE.key, hasStore)
        isGenericConsentDialogEnabled = readBoolean(
            jsonValue,
            GeneralConfigKey.IS_GENERIC_CONSENT_DIALOG_ENABLED.key,
            isGenericConsentDialogEnabled
        )
        isCoppaEnabled = readBoolean(jsonValue, GeneralConfigKey.IS_COPPA_ENABLED.key, isCoppaEnabled)
        isFundingChoiceEnabled = readBoolean(jsonValue, GeneralConfigKey.IS_FUNDING_CHOICE_ENABLED.key, isFundingChoiceEnabled)
        isUmpEnabled = readBoolean(jsonValue, GeneralConfigKey.IS_UMP_ENABLED.key, isUmpEnabled)
    }

    enum class GeneralConfigKey(val key: String) {
        GAME_NAME("gameName"),
        FETCH_TIME_IN_SEC("fetchTimeInSec"),
        CONFIG_VERSION("configVersion"),
        HAS_STORE("hasStore"),
        IS_GENERIC_CONSENT_DIALOG_ENABLED("isGenericConsentDialogEnabled"),
        /**
         * The JSON keys spell COPPA and UMP in capitals, unlike the property names.
         */
        IS_COPPA_ENABLED("isCOPPAEnabled"),
        IS_FUNDING_CHOICE_ENABLED("isFundingChoiceEnabled"),
        IS_UMP_ENABLED("isUMPEnabled")
    }
}

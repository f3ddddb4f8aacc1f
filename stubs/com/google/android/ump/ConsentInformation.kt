// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: the consent status of this app, kept in SharedPreferences.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import java.util.Locale

class ConsentInformation internal constructor(internal val context: Context) {
    internal val prefs = context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE)
    private var regulated: Boolean? = null

    /** The last status stored, UNKNOWN until the first update. */
    val consentStatus: Int
        get() = prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN)

    /** REQUIRED where a consent decision is asked for, so it can be changed again. */
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
        get() = when (regulated) {
            null -> PrivacyOptionsRequirementStatus.UNKNOWN
            true -> PrivacyOptionsRequirementStatus.REQUIRED
            false -> PrivacyOptionsRequirementStatus.NOT_REQUIRED
        }

    /** A form exists only where consent is asked for. */
    val isConsentFormAvailable: Boolean
        get() = regulated == true

    fun canRequestAds() = consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED

    /**
     * Needs the app id meta-data. The user is regulated when the debug geography is EEA on a test
     * device, otherwise when the default locale's country is in the EEA. The listeners run later
     * on the main looper.
     */
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        val metaData = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        val handler = Handler(Looper.getMainLooper())
        if (metaData?.getString(APP_ID_KEY) == null) {
            handler.post { onFailure.onConsentInfoUpdateFailure(FormError(FormError.ErrorCode.INTERNAL_ERROR, "No $APP_ID_KEY meta-data in the manifest.")) }
            return
        }
        val debug = params.consentDebugSettings
        // Here the EEA test reads the default locale, unlike the SDK, which decides on Google's
        // servers.
        val isRegulated = if (debug != null && debug.isTestDevice && debug.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) true
            else Locale.getDefault().country in EEA
        handler.post {
            regulated = isRegulated
            val status = when {
                !isRegulated -> ConsentStatus.NOT_REQUIRED
                prefs.contains(KEY_CONSENT) -> ConsentStatus.OBTAINED
                else -> ConsentStatus.REQUIRED
            }
            prefs.edit().putInt(KEY_STATUS, status).putBoolean(KEY_UNDER_AGE, params.isTagForUnderAgeOfConsent).apply()
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    /** Stores the user's decision from a form. */
    internal fun setConsent(consent: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT, consent).putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply()
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    companion object {
        const val APP_ID_KEY = "com.google.android.gms.ads.APPLICATION_ID"
        internal const val KEY_STATUS = "consent_status"
        internal const val KEY_CONSENT = "consent"
        private const val KEY_UNDER_AGE = "tag_for_under_age_of_consent"
        private val EEA = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH",
        )
    }
}

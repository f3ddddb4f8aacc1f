// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: the entry points.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Lacks loadAndShowConsentFormIfRequired, which the SDK offers.
 */
object UserMessagingPlatform {
    private var consentInformation: ConsentInformation? = null

    /** One ConsentInformation per application. */
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation {
        val current = consentInformation
        if (current != null && current.context === context.applicationContext) return current
        return ConsentInformation(context.applicationContext).also { consentInformation = it }
    }

    /** Fails unless an update found a form available; the listeners run later on the main looper. */
    @JvmStatic
    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        val info = getConsentInformation(context)
        Handler(Looper.getMainLooper()).post {
            if (info.isConsentFormAvailable) onSuccess.onConsentFormLoadSuccess(ConsentForm(info))
            else onFailure.onConsentFormLoadFailure(FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built."))
        }
    }

    /** Lets the user change the decision; an error when privacy options are not required. */
    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        val info = getConsentInformation(activity)
        if (info.privacyOptionsRequirementStatus != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required."))
            return
        }
        ConsentForm.showDialog(activity, info, listener)
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}

// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: the consent form, here a plain dialog whose buttons store the decision.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog

class ConsentForm internal constructor(private val info: ConsentInformation) {
    private var used = false

    /** A form can be shown once; a second show reports an error. */
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        if (used) {
            listener.onConsentFormDismissed(FormError(FormError.ErrorCode.INVALID_OPERATION, "The consent form was already shown."))
            return
        }
        used = true
        showDialog(activity, info, listener)
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    internal companion object {
        fun showDialog(activity: Activity, info: ConsentInformation, listener: OnConsentFormDismissedListener) {
            // Writes no IAB TCF strings, which the SDK keeps in default SharedPreferences.
            AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("Allow personalised ads and measurement?")
                .setCancelable(false)
                .setPositiveButton("Consent") { _, _ -> info.setConsent(true); listener.onConsentFormDismissed(null) }
                .setNegativeButton("Do not consent") { _, _ -> info.setConsent(false); listener.onConsentFormDismissed(null) }
                .show()
        }
    }
}

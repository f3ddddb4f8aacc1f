// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: the parameters of a consent info update.
package com.google.android.ump

class ConsentRequestParameters private constructor(
    val consentDebugSettings: ConsentDebugSettings?,
    val isTagForUnderAgeOfConsent: Boolean,
) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        private var underAge = false

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }

        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }

        fun build() = ConsentRequestParameters(debugSettings, underAge)
    }
}

// Stands in for the AdColony SDK (com.adcolony:sdk), not published on Maven Central: the app
// options, kept as JSON like the SDK's own.
package com.adcolony.sdk

import org.json.JSONObject

class AdColonyAppOptions {
    private val options = JSONObject()

    fun setGDPRConsentString(consentString: String): AdColonyAppOptions = apply { options.put("consent_string", consentString) }

    fun setGDPRRequired(required: Boolean): AdColonyAppOptions = apply { options.put("gdpr_required", required) }

    fun getGDPRConsentString(): String? = options.optString("consent_string").takeIf { options.has("consent_string") }

    fun getGDPRRequired(): Boolean = options.optBoolean("gdpr_required")
}

// Stands in for Google's AdColony mediation adapter (com.google.ads.mediation:adcolony), served only
// from Google's Maven repository: the one set of app options the adapter hands to AdColony.
package com.google.ads.mediation.adcolony

import com.adcolony.sdk.AdColonyAppOptions

class AdColonyMediationAdapter {
    companion object {
        private val appOptions = AdColonyAppOptions()

        @JvmStatic
        fun getAppOptions(): AdColonyAppOptions = appOptions
    }
}

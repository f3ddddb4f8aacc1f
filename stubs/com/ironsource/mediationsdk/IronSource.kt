// Stands in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk), served only from
// IronSource's own repository: the consent it was given and the activity it runs in.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    /** Null until consent is set. */
    var consent: Boolean? = null
        private set

    /** The activity between onResume and onPause, else null. */
    var resumedActivity: Activity? = null
        private set

    @JvmStatic
    fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        resumedActivity = activity
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }
}

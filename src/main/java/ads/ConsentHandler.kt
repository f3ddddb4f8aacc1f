package ads

import android.app.Activity

/** Hands the user's consent to the ad networks and follows the activity's lifecycle for them. */
interface ConsentHandler {
    /**
     * age is passed along with the consent flag on each call.
     */
    fun applyConsent(consent: Boolean, age: Int, activity: Activity)

    fun configureTestDevices(activity: Activity)

    /**
     * AndroidLauncher calls onPause before the activity's own onPause, and onResume after
     * super.onResume.
     */
    fun onPause(activity: Activity)

    fun onResume(activity: Activity)
}

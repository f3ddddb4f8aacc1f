/*
 * Implements the consent manager on top of the Google User Messaging Platform.
 * requestConsentInfoUpdate builds the request parameters and asks ConsentInformation for a fresh
 * status. On success it records whether consent is required, publishes UPDATED, and either loads
 * the form or marks it unavailable. On failure it publishes UPDATE_FAILED and logs an analytics
 * event. The loaded form is kept in consentForm; the show methods switch to the activity's UI
 * thread and report each dismissal or error to analytics before running the caller's runnable.
 */
package app.consent

import android.app.Activity
import android.util.Log
import app.share.AppData
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import app.model.AnalyticsEvent
import app.model.AppUrlFactory
import com.badlogic.gdx.Gdx
import app.analytics.AnalyticsHelper

class UmpConsentManager(private val activity: Activity, private val analyticsHelper: AnalyticsHelper) : ConsentManager() {
    private var consentInformation: ConsentInformation
    /**
     * Assigned only in onConsentFormLoaded, right before the status becomes LOADED; showLoadedForm
     * is reached only after isFormLoaded is true.
     */
    private lateinit var consentForm: ConsentForm
    /**
     * Set when a request starts and cleared by both the success and the failure callback.
     */
    private val isRequestInProgress = AtomicBoolean(false)

    init {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    }

    override fun canRequestAds(): Boolean {
        return consentInformation.canRequestAds()
    }

    override fun getConsentRequirement(): ConsentRequirement {
        // Maps the platform status one to one; any other value falls through to UNKNOWN at the
        // end.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN)
            return ConsentRequirement.UNKNOWN

        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            return ConsentRequirement.REQUIRED

        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED)
            return ConsentRequirement.NOT_REQUIRED

        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED)
            return ConsentRequirement.OBTAINED

        return ConsentRequirement.UNKNOWN
    }

    override fun isPrivacyOptionsRequired(): Boolean {
        return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun requestConsentInfoUpdate(isUnderAge: Boolean) {
        // A call made while an update is still running is dropped; the flag clears once it
        // finishes or fails.
        if (isRequestInProgress.getAndSet(true)) {
            return
        }

        val builder = ConsentRequestParameters.Builder()
        // In non-release builds the request treats the device as being in the EEA and registers
        // test device hashes, so the form flow can be tried outside that region. Release builds
        // send only the under-age tag.
        if (!AppData.instance.isRelease) {
            val debugSettings =
                ConsentDebugSettings.Builder(activity).setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            addTestDevices(debugSettings)
            val settings = debugSettings.build()
            logDebug("stage build variant is running, can test Consent")
            builder.setConsentDebugSettings(settings)
        }

        builder.setTagForUnderAgeOfConsent(isUnderAge)

        val params = builder.build()

        // The first lambda is the success listener and the trailing one is the failure listener;
        // each one clears isRequestInProgress.
        consentInformation.requestConsentInfoUpdate(activity, params, { onConsentInfoUpdated() }) {
            loadError -> onConsentInfoUpdateFailed(loadError)
        }
    }

    private fun addTestDevices(builder: ConsentDebugSettings.Builder) {
        // Returns without adding any ids in release builds, which matches the caller's own check.
        if (AppData.instance.isRelease) {
            return
        }
        val deviceIds = AppUrlFactory.getTestDeviceIds(Gdx.app.type.name)
        deviceIds.forEach {
            builder.addTestDeviceHashedId(it)
        }
    }

    /**
     * The flag is cleared before listeners are notified, so a listener that reacts to UPDATED can
     * start another update. consentRequired is stored first, so listeners read the new value.
     */
    private fun onConsentInfoUpdated() {
        isRequestInProgress.set(false)
        AppData.instance.consentRequired = isConsentRequired()
        notifyUpdateStatus(ConsentUpdateStatus.UPDATED)
        // When a form is available, the status goes to AVAILABLE now and later to LOADED or
        // LOADING_FAILED, when the asynchronous load finishes.
        if (consentInformation.isConsentFormAvailable) {
            updateFormStatus(ConsentFormStatus.AVAILABLE)
            loadConsentForm()
        } else {
            updateFormStatus(ConsentFormStatus.UNAVAILABLE)
        }
    }

    private fun onConsentInfoUpdateFailed(loadError: FormError) {
        isRequestInProgress.set(false)
        notifyUpdateStatus(ConsentUpdateStatus.UPDATE_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : " + loadError.message)
        val map = HashMap<String, String>()
        map["current_consent"] = consentInformation.consentStatus.toString()
        map["Error"] = loadError.message
        analyticsHelper.logEvent(AnalyticsEvent.CONSENT_INFO_FAIL_TO_UPDATE,map)
    }

    /**
     * True only for REQUIRED; OBTAINED, NOT_REQUIRED and UNKNOWN all give false.
     */
    fun isConsentRequired(): Boolean {
        return consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    private fun logDebug(message: String) {
        if (!AppData.instance.isRelease) {
            Log.d(TAG, message)
        }
    }

    /**
     * Public and callable again; each successful load replaces consentForm and sets LOADED again.
     */
    fun loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(activity, {
            form -> onConsentFormLoaded(form)
        }) { loadError -> onConsentFormLoadFailed(loadError) }
    }

    private fun onConsentFormLoaded(form: ConsentForm) {
        consentForm = form
        updateFormStatus(ConsentFormStatus.LOADED)
    }

    private fun onConsentFormLoadFailed(loadError: FormError) {
        updateFormStatus(ConsentFormStatus.LOADING_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : $loadError")
        val map = HashMap<String, String>()
        map["current_consent"] = consentInformation.consentStatus.toString()
        map["Error"] = loadError.message
        analyticsHelper.logEvent(AnalyticsEvent.CONSENT_FORM_LOAD_ERROR, map)
    }

    /**
     * formOpenCallback runs at once on the calling thread, before the form appears on the UI
     * thread. If no form is loaded, only the dismissal runnable runs, and it runs immediately.
     */
    override fun showConsentFormIfRequired(onConsentFormDismissed: Runnable, formOpenCallback: Runnable) {
        if (isFormLoaded) {
            formOpenCallback.run()
            activity.runOnUiThread {
                showLoadedForm(onConsentFormDismissed)
            }
        } else {
            onConsentFormDismissed.run()
        }
    }

    private fun showLoadedForm(onConsentDismiss: Runnable) {
        consentForm.show(
            activity
        ) { formError -> onConsentFormDismissed(onConsentDismiss, formError) }
    }

    /**
     * A null formError means the user closed the form normally. Either way the caller's runnable
     * runs after logging, so the flow goes on even after an error.
     */
    private fun onConsentFormDismissed(onConsentDismiss: Runnable, formError: FormError?) {
        if (formError == null) {
            logDebug("onDismissOfConsentPopup")
            val map=HashMap<String,String>()
            map["current_consent"]=consentInformation.consentStatus.toString()
            analyticsHelper.logEvent(AnalyticsEvent.CONSENT_SUBMITTED, map)
        } else {
            logDebug("onDismissOfConsentPopup Error is : $formError")
            val map=HashMap<String,String>()
            map["current_consent"]=consentInformation.consentStatus.toString()
            map["Error"]=formError.message
            analyticsHelper.logEvent(AnalyticsEvent.CONSENT_FORM_DISMISS_ERROR, map)
        }
        onConsentDismiss.run()
    }

    override fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable) {
        activity.runOnUiThread {
            showPrivacyForm(onConsentFormDismissed)
        }
    }

    private fun showPrivacyForm(onConsentFormDismissed: Runnable) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError -> onPrivacyFormDismissed(onConsentFormDismissed, formError)}
    }

    /**
     * A dismissal without an error logs nothing; the runnable always runs.
     */
    private fun onPrivacyFormDismissed(onConsentFormDismissed: Runnable, formError: FormError?) {
        if (formError != null) {
            logDebug("showPrivacyOptionsForm Error is : $formError")
            val map=HashMap<String,String>()
            map["Error"]=formError.message
            analyticsHelper.logEvent(AnalyticsEvent.CONSENT_FORM_PRIVACY_ERROR, map)
        }

        onConsentFormDismissed.run()
    }

    companion object {
        /**
         * Used only by logDebug, which logs nothing in release builds.
         */
        private val TAG: String = UmpConsentManager::class.java.simpleName
    }
}

/*
 * Decides whether and how a consent or privacy-options form is shown. It keeps the latest form
 * status and update status and passes every change to the registered listeners. Subclasses supply
 * the platform checks and the actual form display through the abstract methods. Callers go through
 * showConsentForm, which posts to the Gdx application thread; runShowConsentForm then picks a
 * path. isConsentFormRequired can only return true after updateFormStatus has set the status to
 * LOADED.
 */
package app.consent

import app.loading.ConsentLoadState
import app.screens.ShowFormTask
import app.share.AppData
import app.share.MainActivityHost
import com.badlogic.gdx.Gdx

abstract class ConsentManager {
    private var formStatus = ConsentFormStatus.UNKNOWN
    private var updateStatus = ConsentUpdateStatus.UNKNOWN
    private val updateListeners = ArrayList<ConsentUpdateListener>()
    private val formListeners = ArrayList<ConsentFormListener>()
    private var displayMode = ConsentDisplayMode.DIALOG
    /**
     * Public and writable from outside; showConsentForm reads it only when the posted runnable
     * runs.
     */
    var loadState = ConsentLoadState.NOT_STARTED


    /**
     * In SCREEN mode the request is handed to a ShowFormTask and none of the other branches run.
     * When loadState is STARTED or COMPLETED, the caller's onConsentDismiss is not used, and
     * dismissal (or an unloaded form) opens the main screen instead. Otherwise the caller's
     * runnable runs on dismissal, or at once when no form is loaded.
     */
    private fun runShowConsentForm(mainActivity: MainActivityHost, onConsentDismiss: Runnable, isPrivacySettingsRequest: Boolean) {
        if (displayMode == ConsentDisplayMode.SCREEN) {
            mainActivity.show(ShowFormTask(mainActivity, onConsentDismiss, isPrivacySettingsRequest))
            return
        }
        if (isPrivacySettingsRequest) {
            showPrivacyOptionsForm(onConsentDismiss)
        } else if (loadState == ConsentLoadState.STARTED || loadState == ConsentLoadState.COMPLETED) {
            showConsentFormIfRequired(Runnable { openMainScreen(mainActivity) }, Runnable { noOpAction() })
        } else {
            showConsentFormIfRequired(onConsentDismiss, Runnable { noOpCallback() })
        }
    }

    private fun noOpAction() { /* intentionally empty */ }

    private fun openMainScreen(mainActivity: MainActivityHost) {
        mainActivity.openMain()
    }

    private fun noOpCallback() { /* intentionally empty */ }

    fun addFormListener(consentFormListener: ConsentFormListener) {
        formListeners.add(consentFormListener)
    }

    fun addUpdateListener(consentStatusListener: ConsentUpdateListener) {
        updateListeners.add(consentStatusListener)
    }

    abstract fun canRequestAds(): Boolean

    abstract fun getConsentRequirement(): ConsentRequirement

    open fun isConsentFormRequired(): Boolean {
        if (!AppData.instance.gdprEnabled)
            return false

        // Both conditions must hold: a REQUIRED status with form status AVAILABLE, not yet LOADED,
        // still returns false.
        return (getConsentRequirement() == ConsentRequirement.REQUIRED && isFormLoaded)
    }

    abstract fun isPrivacyOptionsRequired(): Boolean

    /**
     * Listeners are called in the order they were added, on the calling thread; a listener added
     * twice is called twice.
     */
    fun updateFormStatus(consentFormStatus: ConsentFormStatus) {
        formStatus = consentFormStatus
        formListeners.forEach { it.onConsentFormStatusChanged(consentFormStatus) }
    }

    fun notifyUpdateStatus(consentUpdateStatus: ConsentUpdateStatus) {
        updateStatus = consentUpdateStatus
        updateListeners.forEach { it.onConsentUpdateStatusChanged(consentUpdateStatus) }
    }

    abstract fun requestConsentInfoUpdate(isUnderAge: Boolean)

    val isFormLoaded: Boolean
        get() {
            return formStatus == ConsentFormStatus.LOADED
        }

    /**
     * Does nothing when GDPR is disabled, so both statuses stay UNKNOWN and no form is ever
     * loaded.
     */
    fun refreshConsentInfo(isUnderAge: Boolean) {
        if (AppData.instance.gdprEnabled) {
            requestConsentInfoUpdate(isUnderAge)
        }
    }

    abstract fun showConsentFormIfRequired(onConsentFormDismissed: Runnable, formOpenCallback: Runnable)

    abstract fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable)

    open fun showConsentForm(main: MainActivityHost, onConsentFormDismissed: Runnable, isPrivacySettingsRequest: Boolean) {
        // Posted through Gdx.app rather than run inline, so the display decision reads
        // displayMode and loadState when the post runs, not when it is requested.
        Gdx.app.postRunnable {
            runShowConsentForm(main, onConsentFormDismissed, isPrivacySettingsRequest)
        }
    }
}

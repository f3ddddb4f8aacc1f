/*
 * Passes the user's consent choice and age to several ad mediation networks and relays activity
 * pause and resume to IronSource, acting as the ConsentHandler. applyConsent calls each
 * per-network helper in a fixed sequence unless forwardingDisabled is set. Each helper takes the
 * same three arguments, but only some use them. configureTestDevices gives AppLovin one test
 * device id built from the libGDX application type.
 */
package app.core

import ads.ConsentHandler
import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import app.model.AppUrlFactory
import com.badlogic.gdx.Gdx

class AdConsentManager : ConsentHandler {

    private val forwardingDisabled = false

    private fun applyNoOpConsent(consent: Boolean, age: Int, activity: Activity) {}
    private fun applyUnityConsent(consent: Boolean, age: Int, activity: Activity) {
        val metaData = MetaData(activity)
        metaData.set("gdpr.consent", consent)
        // commit applies the value set above; Unity is given only the consent flag, not the age.
        metaData.commit()
    }

    private fun applyAdColonyConsent(consent: Boolean, age: Int, activity: Activity) {
        val options = AdColonyMediationAdapter.getAppOptions()
        // AdColony takes consent as a string, "1" when given and "0" when refused. GDPR is marked
        // as required whatever the consent value.
        options.setGDPRConsentString(if (consent) "1" else "0")
        options.setGDPRRequired(true)
    }

    private fun applyIronSourceConsent(consent: Boolean, age: Int, activity: Activity) {
        IronSource.setConsent(consent)
    }

    private fun applyNoOpConsentRegion(consent: Boolean, age: Int, activity: Activity) {}

    private fun applyAppLovinConsent(consent: Boolean, age: Int, activity: Activity) {
        AppLovinPrivacySettings.setHasUserConsent(consent, activity)
        // Users under 18 are flagged as age-restricted. Users aged 18 or over trigger no call, so
        // an earlier flag is left as it was.
        if (age < 18) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity)
        }
    }

    override fun applyConsent(consent: Boolean, age: Int, activity: Activity) {
        // While the flag is set, nothing is forwarded to the ad networks.
        if (forwardingDisabled) {
            return
        }
        applyNoOpConsent(consent, age, activity)
        applyUnityConsent(consent, age, activity)
        applyAdColonyConsent(consent, age, activity)
        applyIronSourceConsent(consent, age, activity)
        applyNoOpConsentRegion(consent, age, activity)
        applyAppLovinConsent(consent, age, activity)
    }

    override fun configureTestDevices(activity: Activity) {
        // Sets AppLovin's test device list to a single id built from the libGDX application type
        // name, for example Android.
        AppLovinSdk.getInstance(activity).settings.setTestDeviceAdvertisingIds(
            listOf(
                AppUrlFactory.testDeviceId(Gdx.app.type.name)
            )
        )
    }

    /**
     * IronSource is the only network told about lifecycle changes; onResume below mirrors this.
     */
    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }
}

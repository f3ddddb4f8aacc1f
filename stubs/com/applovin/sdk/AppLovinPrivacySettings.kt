// Stands in for the AppLovin SDK (com.applovin:applovin-sdk, 12.x), not published on Maven Central:
// the privacy flags, kept in SharedPreferences.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    const val PREFS_NAME = "applovin.privacy"

    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean, context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_user_consent", hasUserConsent).apply()
    }

    @JvmStatic
    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_age_restricted_user", isAgeRestrictedUser).apply()
    }
}

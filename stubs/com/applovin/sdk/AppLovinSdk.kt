// Stands in for the AppLovin SDK (com.applovin:applovin-sdk, 12.x), not published on Maven Central:
// one SDK instance per application, holding its settings.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor(private val context: Context) {
    val settings = AppLovinSdkSettings()

    companion object {
        private var instance: AppLovinSdk? = null

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk {
            val current = instance
            if (current != null && current.context === context.applicationContext) return current
            return AppLovinSdk(context.applicationContext).also { instance = it }
        }
    }
}

class AppLovinSdkSettings {
    private var testDeviceAdvertisingIds: List<String> = emptyList()

    fun setTestDeviceAdvertisingIds(ids: List<String>) {
        testDeviceAdvertisingIds = ids.toList()
    }

    fun getTestDeviceAdvertisingIds(): List<String> = testDeviceAdvertisingIds
}

// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: debug settings, honoured only on a listed test device.
package com.google.android.ump

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

class ConsentDebugSettings private constructor(val debugGeography: Int, val isTestDevice: Boolean) {

    class Builder(private val context: Context) {
        private var debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED
        private val hashedIds = ArrayList<String>()

        fun setDebugGeography(debugGeography: Int) = apply { this.debugGeography = debugGeography }

        fun addTestDeviceHashedId(hashedId: String) = apply { hashedIds.add(hashedId) }

        /** This device is a test device when the MD5 of its ANDROID_ID (upper-case hex) is listed. */
        fun build(): ConsentDebugSettings {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            val hash = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
                .joinToString("") { "%02X".format(it) }
            return ConsentDebugSettings(debugGeography, hash in hashedIds)
        }
    }

    /**
     * The SDK also defines DEBUG_GEOGRAPHY_NOT_EEA, which this stub lacks.
     */
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_DISABLED = 0
        const val DEBUG_GEOGRAPHY_EEA = 1
    }
}

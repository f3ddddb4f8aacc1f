// Stands in for Unity Ads (com.unity3d.ads:unity-ads), not published on Maven Central: metadata the
// SDK reads, kept per category as JSON in SharedPreferences once committed.
package com.unity3d.ads.metadata

import android.content.Context
import org.json.JSONObject

class MetaData(private val context: Context) {
    private val entries = LinkedHashMap<String, Any>()

    /** A key is "category.name", such as "gdpr.consent". */
    fun set(key: String, value: Any): Boolean {
        entries[key] = value
        return true
    }

    /** Writes the entries set so far under their categories; before this the SDK sees nothing. */
    fun commit() {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        entries.keys.groupBy { it.substringBefore('.') }.forEach { (category, keys) ->
            val json = JSONObject(prefs.getString(category, "{}")!!)
            keys.forEach { json.put(it.substringAfter('.'), entries[it]) }
            editor.putString(category, json.toString())
        }
        editor.apply()
    }

    companion object {
        const val PREFS_NAME = "unityads-metadata"
    }
}

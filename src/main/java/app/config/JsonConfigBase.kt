/*
 * Gives the config classes shared readers that look up a key in a JsonValue. Each reader returns
 * the value converted to the wanted type when the key is present with an accepted type. Otherwise
 * it returns the caller's fallback, which subclasses set to the field's current value.
 */
package app.config

import com.badlogic.gdx.utils.JsonValue

abstract class JsonConfigBase {
    fun readInt(jsonValue: JsonValue, key: String, default: Int): Int {
        // Object, array and null values fail the type check, so "key": null returns the fallback.
        // Scalar values are converted by asInt.
        if (jsonValue.has(key) && isReadableType(jsonValue[key].type())) {
            return jsonValue[key].asInt()
        }
        return default
    }

    fun readString(jsonValue: JsonValue, key: String, currentValue: String): String {
        if (jsonValue.has(key) && isReadableType(jsonValue[key].type())) {
            return jsonValue[key].asString()
        }
        return currentValue
    }

    fun readLong(jsonValue: JsonValue, key: String, default: Long): Long {
        if (jsonValue.has(key) && isReadableType(jsonValue[key].type())) {
            return jsonValue[key].asLong()
        }
        return default
    }

    fun readBoolean(jsonValue: JsonValue, key: String, default: Boolean): Boolean {
        if (jsonValue.has(key) && isReadableType(jsonValue[key].type())) {
            return jsonValue[key].asBoolean()
        }
        return default
    }

    fun readBooleanList(jsonValue: JsonValue, key: String, currentValue: List<Boolean>): List<Boolean> {
        // Only an array qualifies here; its elements are converted by asBooleanArray.
        if (jsonValue.has(key) && jsonValue.get(key).type() === JsonValue.ValueType.array) {
            return jsonValue.get(key).asBooleanArray().toList()
        }
        return currentValue
    }

    /**
     * Accepts only the four scalar JSON types.
     */
    private fun isReadableType(type: JsonValue.ValueType): Boolean {
        return type == JsonValue.ValueType.stringValue || type == JsonValue.ValueType.doubleValue || type == JsonValue.ValueType.longValue || type == JsonValue.ValueType.booleanValue
    }
}

/*
 * Keeps the app's settings in the private SharedPreferences file "germany_travel" and picks the
 * typed read or write from the value's runtime type.
 */
package com.daldara.germanytravel.Helper

import android.content.Context

/** Reads and writes Boolean, String, Int and Long values; the default's type picks the getter. */
class PreferencesManager(context: Context) {
    private val preferences = context.getSharedPreferences("germany_travel", Context.MODE_PRIVATE)

    /**
     * If the key holds a value of another type than the default, the typed getter throws
     * ClassCastException. Types other than Boolean, Int and Long go through strings, so
     * getData(key, 1.5f) returns the String "1.5".
     */
    fun getData(key: String, defaultValue: Any): Any = when (defaultValue) {
        is Boolean -> preferences.getBoolean(key, defaultValue)
        is Int -> preferences.getInt(key, defaultValue)
        is Long -> preferences.getLong(key, defaultValue)
        else -> preferences.getString(key, defaultValue.toString()) ?: defaultValue
    }

    fun saveData(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes to disk in the background. A
        // getData right after this call already sees the new value.
        editor.apply()
    }
}

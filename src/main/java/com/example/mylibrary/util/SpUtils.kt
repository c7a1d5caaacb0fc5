/*
 * Reads and writes string and boolean values in one private SharedPreferences file. Each call
 * fetches the store by name again, and writes use apply, so a value can be read back in memory at
 * once while the write to disk finishes later.
 */
package com.example.mylibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences store (login, device id, first-run flag, search history).
 */
object SpUtils {
    private const val FILE_NAME = "sp_data"

    private fun sp(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun getString(context: Context, key: String): String {
        // A missing key and a stored null both come back as "", so callers cannot tell them from
        // an empty value.
        return sp(context).getString(key, "") ?: ""
    }

    fun putString(context: Context, key: String, value: String) {
        // apply updates memory now and writes the file in the background; a failure is not
        // reported to the caller.
        sp(context).edit().putString(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return sp(context).getBoolean(key, defValue)
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }
}

/*
 * Thin wrappers over android.util.Log at debug level: d uses the fixed LogUtil tag, and log uses
 * the caller's tag.
 */
package com.example.mylibrary.util

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

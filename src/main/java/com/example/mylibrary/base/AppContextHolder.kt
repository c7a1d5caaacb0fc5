package com.example.mylibrary.base

import android.content.Context

/**
 * Keeps the application context, set once by the Application.
 */
object AppContextHolder {
    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so no Activity is held.
        // getContext returns null before init.
        this.context = context.applicationContext
    }

    fun getContext(): Context? {
        return context
    }
}

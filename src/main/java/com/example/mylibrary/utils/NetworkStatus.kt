/*
 * Reports whether the device currently has a connected default network.
 */
package com.example.mylibrary.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkStatus {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which yields false. The call
        // needs the ACCESS_NETWORK_STATE permission.
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}

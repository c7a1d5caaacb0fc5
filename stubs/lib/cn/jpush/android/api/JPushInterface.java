// Plain stand-in for the JPush client SDK's JPushInterface (cn.jiguang.sdk:jpush), which no
// registry serves. It is NOT a push service: it opens no connection and never registers this
// device, so no push message or notification ever arrives and getRegistrationID answers ""
// (not registered). It only lets the app start and run without the push SDK.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    /** Turns on logging of what this stand-in is asked to do. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts nothing: there is no push service behind this stand-in. */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: no push service, device not registered");
        }
    }

    /** The push registration id; always "" because this stand-in never registers. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}

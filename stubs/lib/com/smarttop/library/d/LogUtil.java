/*
 * Replaces the address selector library's log helper (com.smarttop.library.d, a shortened name in the
 * code): writes a debug line to the Android log.
 */
package com.smarttop.library.d;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

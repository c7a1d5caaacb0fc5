/*
 * Replaces the address selector library's log helper (com.smarttop.library.utils, not served): writes a
 * debug line to the Android log.
 */
package com.smarttop.library.utils;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

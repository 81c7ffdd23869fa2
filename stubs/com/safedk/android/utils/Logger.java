// Stand-in for SafeDK's logger (an SDK no registry serves, not rebuilt): writes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

package com.miracles.camera;

import android.util.Log;

/** Stand-in for the camera library's log helper (the library cannot be had here). */
public final class LogsKt {

    public static void logMED(String tag, String msg) {
        Log.d(tag, msg);
    }
}

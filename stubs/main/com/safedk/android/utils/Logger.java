// Stand-in for the SafeDK logger (com.safedk.android.utils): logs the message.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

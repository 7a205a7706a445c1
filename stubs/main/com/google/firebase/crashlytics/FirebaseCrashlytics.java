// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): keeps the user id, custom
// keys and log lines for the next crash report. No report server: nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String mUserId;
    private final Map<String, String> mCustomKeys = new HashMap<>();
    private final List<String> mLog = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        Log.d(TAG, "setUserId: " + userId);
        mUserId = userId;
    }

    public synchronized void setCustomKey(String key, String value) {
        Log.d(TAG, "setCustomKey: " + key + "=" + value);
        mCustomKeys.put(key, value);
    }

    public synchronized void log(String message) {
        Log.d(TAG, "log: " + message);
        mLog.add(message);
    }
}

// Stand-in for Google Analytics for Firebase (com.google.firebase.analytics): logs each event
// with its parameters and the user id and user properties it keeps. No analytics server:
// nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private String mUserId;
    private final Map<String, String> mUserProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /** The line also carries the user id and user properties the event is sent with. */
    @SuppressWarnings("deprecation")
    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet())
                sb.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.d(TAG, "logEvent: " + name + sb + " (user " + mUserId + ", properties " + mUserProperties + ")");
    }

    public synchronized void setUserId(String id) {
        Log.d(TAG, "setUserId: " + id);
        mUserId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty: " + name + "=" + value);
        mUserProperties.put(name, value);
    }
}

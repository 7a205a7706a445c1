// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): no ad service or
// mediation adapter is here, so initialize answers later on the main thread with no adapters;
// the settings and the ad inspector are logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {
    static final String TAG = "GoogleMobileAds";

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initialization complete, no adapters");
                listener.onInitializationComplete(new InitializationStatus(new HashMap<String, AdapterStatus>()));
            }
        });
    }

    public static void setAppMuted(boolean muted) {
        Log.d(TAG, "setAppMuted " + muted);
    }

    public static void setAppVolume(float volume) {
        Log.d(TAG, "setAppVolume " + volume);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d(TAG, "setRequestConfiguration test devices " + configuration.mTestDeviceIds);
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.d(TAG, "openAdInspector");
    }
}

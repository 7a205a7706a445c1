// Stand-in for the Amazon ad SDK registration (com.amazon.device.ads): one registration per
// process; it and its settings are logged, as no bidding service is reached here.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {
    static final String TAG = "Amazon";
    private static AdRegistration sInstance;

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (sInstance == null) {
            Log.d(TAG, "registered with app key " + appKey);
            sInstance = new AdRegistration();
        }
        return sInstance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.d(TAG, "setAdNetworkInfo " + info);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.d(TAG, "setMRAIDSupportedVersions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.d(TAG, "setMRAIDPolicy " + policy);
    }
}

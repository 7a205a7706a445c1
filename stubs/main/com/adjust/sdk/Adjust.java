// Stand-in for the Adjust SDK (com.adjust.sdk): logs every call with what it carries. There is no
// attribution server: the first session starts at the first onResume after onCreate, and from then
// on getAdid is an id made once for this install (kept in its preferences) and getAttribution an
// organic attribution.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig sConfig;
    private static String sAdid;
    private static AdjustAttribution sAttribution;

    public static synchronized void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config);
        sConfig = config;
    }

    public static synchronized void onResume() {
        Log.d(TAG, "onResume");
        if (sConfig == null || sAdid != null) {
            return;
        }
        SharedPreferences prefs = sConfig.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        sAdid = adid;
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        attribution.adid = adid;
        sAttribution = attribution;
        Log.d(TAG, "session started, adid " + adid + ", attribution organic");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d(TAG, "trackAdRevenue " + adRevenue);
    }

    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken " + token);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        Log.d(TAG, "appWillOpenUrl " + url);
    }

    public static synchronized String getAdid() {
        Log.d(TAG, "getAdid: " + sAdid);
        return sAdid;
    }

    public static synchronized AdjustAttribution getAttribution() {
        Log.d(TAG, "getAttribution: " + (sAttribution == null ? null : sAttribution.trackerName));
        return sAttribution;
    }
}

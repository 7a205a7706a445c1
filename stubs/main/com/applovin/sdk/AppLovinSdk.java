// Stand-in for the AppLovin SDK (com.applovin.sdk): one SDK object per process holding the
// settings it was made with, the mediation provider and the user id; initialisation and the
// consent flow reach no server and answer later on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unlike the AppLovin SDK, initializeSdk here contacts no server and ignores its context, posting
 * onSdkInitialized with an empty configuration to the main thread, and showMediationDebugger only
 * logs instead of opening the debugger screen.
 */
public class AppLovinSdk {
    static final String TAG = "AppLovin";
    private static AppLovinSdk sInstance;

    private final AppLovinSdkSettings mSettings;
    private final AppLovinCmpService mCmpService = new AppLovinCmpService();
    private String mMediationProvider;
    private String mUserIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(AppLovinSdkSettings settings) {
        mSettings = settings;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (sInstance == null) {
            Log.d(TAG, "sdk created");
            sInstance = new AppLovinSdk(settings);
        }
        return sInstance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return getInstance(new AppLovinSdkSettings(context), context);
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onSdkInitialized");
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    public AppLovinCmpService getCmpService() {
        return mCmpService;
    }

    public void setMediationProvider(String provider) {
        Log.d(TAG, "setMediationProvider " + provider);
        mMediationProvider = provider;
    }

    public void setUserIdentifier(String userId) {
        Log.d(TAG, "setUserIdentifier " + userId);
        mUserIdentifier = userId;
    }

    public void showMediationDebugger() {
        Log.d(TAG, "showMediationDebugger (provider " + mMediationProvider + ", user " + mUserIdentifier + ")");
    }
}

// Stand-in for the AppLovin consent-flow service (com.applovin.sdk): no consent form is shown
// here; showCmpForExistingUser completes with no error later on the main thread.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, final OnCompletedListener listener) {
        Log.d(AppLovinSdk.TAG, "showCmpForExistingUser");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(AppLovinSdk.TAG, "consent flow completed");
                listener.onCompleted(null);
            }
        });
    }
}

// Stand-in for the AppLovin MAX full-screen ads (com.applovin.mediation.ads): what
// MaxInterstitialAd and MaxRewardedAd share. No ad network is reached: loadAd fills with a
// placeholder ad (onAdLoaded later on the main thread); showAd uses the ad up and shows it as a
// plain full-screen Dialog with the text "Ad <unit id>" and a "Close" button (onAdDisplayed,
// onAdRevenuePaid with revenue 0); Close hides it (onAdHidden). Without a ready ad showAd
// answers onAdDisplayFailed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    static final String TAG = "AppLovin";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mAdUnitId;
    private final Activity mActivity;
    protected MaxAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private volatile MaxAd mLoadedAd;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
        mActivity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d(TAG, mAdUnitId + " local extra " + key + ": " + value);
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + mAdUnitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mLoadedAd = new MaxAd(mAdUnitId);
                Log.d(TAG, "onAdLoaded " + mAdUnitId + " (placeholder ad)");
                mListener.onAdLoaded(mLoadedAd);
            }
        });
    }

    public boolean isReady() {
        return mLoadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = mLoadedAd;
        mLoadedAd = null;
        Log.d(TAG, "showAd " + mAdUnitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    Log.d(TAG, "onAdDisplayFailed " + mAdUnitId + ": no ad ready");
                    mListener.onAdDisplayFailed(null, new MaxError("No ad is ready to show"));
                    return;
                }
                showPlaceholder(ad);
                Log.d(TAG, "onAdDisplayed, onAdRevenuePaid 0 " + mAdUnitId);
                mListener.onAdDisplayed(ad);
                mRevenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    private void showPlaceholder(final MaxAd ad) {
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView label = new TextView(mActivity);
        label.setText("Ad " + mAdUnitId);
        content.addView(label);
        Button close = new Button(mActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClosed(ad);
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The Close button of the shown ad. */
    void onClosed(MaxAd ad) {
        Log.d(TAG, "onAdHidden " + mAdUnitId);
        mListener.onAdHidden(ad);
    }
}

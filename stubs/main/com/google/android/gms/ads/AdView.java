// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView): no ad
// service is reached; it shows a plain grey bar with the word "Ad", as tall as its ad size and
// centred, and loadAd answers onAdLoaded later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final TextView mBar;
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
        mBar = new TextView(context);
        mBar.setText("Ad");
        mBar.setGravity(Gravity.CENTER);
        mBar.setBackgroundColor(Color.LTGRAY);
        addView(mBar);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        mBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                adSize.getHeightInPixels(getContext()), Gravity.CENTER));
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d(MobileAds.TAG, "banner loadAd " + mAdUnitId + " " + mAdSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(MobileAds.TAG, "banner onAdLoaded " + mAdUnitId);
                mAdListener.onAdLoaded();
            }
        });
    }
}

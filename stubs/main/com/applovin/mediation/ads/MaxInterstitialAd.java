// Stand-in for the AppLovin MAX interstitial ad (com.applovin.mediation.ads): a placeholder
// full-screen ad, see MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }
}

// Stand-in for the AppLovin MAX rewarded ad (com.applovin.mediation.ads): one per unit id, a
// placeholder full-screen ad (see MaxFullscreenAd) whose Close button rewards the user
// (onUserRewarded) before onAdHidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();
    private MaxRewardedAdListener mRewardedListener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
        mRewardedListener = listener;
    }

    @Override
    void onClosed(MaxAd ad) {
        Log.d(TAG, "onUserRewarded " + ad.getAdUnitId());
        mRewardedListener.onUserRewarded(ad, new MaxReward());
        super.onClosed(ad);
    }
}

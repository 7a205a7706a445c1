/*
 * Loads and shows one AdMob interstitial for a single channel and unit, and reports each step of
 * its life to AdsManager as a named event carrying channel, unit and ad details. cacheAdInterface
 * checks that the channel is initialised and that the ad is not showing, loading or ready before
 * cacheAdImpl starts an asynchronous load. A successful load stores the ad, which is all isReady
 * checks, and attaches the full-screen and paid-event listeners. showAdInterface needs a stored ad
 * and sets the showing flag; dismissal or a show failure clears both, so the next cacheAdInterface
 * loads a fresh ad. Paid events also reach Adjust as ad revenue.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peltavo.newads.AdsManager;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.HashMap;
import java.util.Map;

public class AdChannelItemAdmobMed extends AdChannelItem {

    private final String TAG = "AdChannelItemAdmobMed";

    /**
     * Non-null from a successful load until dismissal or show failure; clearing it is what lets
     * cacheAdInterface start a new load.
     */
    private InterstitialAd mInterstitialAd = null;

    //自身的控制标志位
    private boolean mIsShowing = false;
    /**
     * Set just before the asynchronous load and reset in both load callbacks, so overlapping
     * requests are refused in the meantime.
     */
    private boolean mIsLoading = false;

    public AdChannelItemAdmobMed(Activity activity, String channelName, String unitId) {
        super(activity, channelName, unitId);
    }


    /**
     * error goes under the "extraInfo" key only when non-null. adId and networkName are added only
     * when an ad is passed, and networkName here is the mediation adapter class name. Any
     * exception while building or sending is logged, not thrown, so reporting cannot break the ad
     * flow.
     */
    private void sendAdCallback(String type, String error, InterstitialAd interstitialAd){
        try {
            Map<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("channelName", getChannelName());
            extraInfo.put("unitId",  getUnitId());
            extraInfo.put("adPlatform", "android");
            if(error != null){
                extraInfo.put("extraInfo", error);
            }
            if(interstitialAd != null){
                ResponseInfo info = interstitialAd.getResponseInfo();
                extraInfo.put("adId", info.getResponseId());
                extraInfo.put("networkName", info.getMediationAdapterClassName());
            }
            AdsManager.constructCBHashMapAndSendIt(getUnitId(), type, extraInfo);
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Revenue arrives in micros, so 2,500 micros gives about 0.0025 in currencyCode, and the same
     * value goes to AdsManager and Adjust. Ad details come from the field, so once it is cleared
     * the event carries networkName "com.peltavo.error" and an empty adId.
     */
    private void sendPaidCallback(String type, AdValue adValue) {
        try {
            Map<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("channelName", getChannelName());
            extraInfo.put("unitId",  getUnitId());
            extraInfo.put("adPlatform", "android");
            extraInfo.put("adValue", adValue.getValueMicros()*0.000001+"");
            extraInfo.put("currencyCode", adValue.getCurrencyCode());
            String networkName = "com.peltavo.error";
            String adId = "";
            if(mInterstitialAd != null){
                // The loaded adapter's ad source name names the source that served this ad, unlike
                // the adapter class name that sendAdCallback reports.
                networkName = mInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                adId = mInterstitialAd.getResponseInfo().getResponseId();
            }
            extraInfo.put("adId", adId);
            extraInfo.put("networkName", networkName);

            AdsManager.constructCBHashMapAndSendIt(getUnitId(), type, extraInfo);

            // Same micros-to-units value as the AdsManager event, tagged with the network and
            // unit.
            AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
            adRevenue.setRevenue(adValue.getValueMicros()*0.000001, adValue.getCurrencyCode());
            adRevenue.setAdRevenueNetwork(networkName);
            adRevenue.setAdRevenueUnit(getUnitId());
            Adjust.trackAdRevenue(adRevenue);
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void cacheAdInterface() {
        // Without channel initialisation no load is tried, and a load failure naming the channel
        // is reported instead.
        if(!AdsManager.isChannelInited(getChannelName())){
            sendAdCallback("adLoadFailed", "还没初始化:"+getChannelName(), null);
            return ;
        }
        // These three checks return without any event: a shown, pending or already stored ad means
        // there is nothing to load.
        if(this.isShowing()) return ;
        if(this.isLoading()) return ;
        if(this.isReady()) return;

        cacheAdImpl();
    }

    private void cacheAdImpl(){
        // Set before the call because the result arrives later, and a repeat cacheAdInterface must
        // see the load as pending.
        mIsLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.getActivity(), getUnitId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mIsLoading = false;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // The listeners report the captured interstitialAd, not the field,
                                // so close and failure events still carry adId after the field is
                                // cleared.
                                sendAdCallback("adClick", null, interstitialAd);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the ad stops it from being shown a second time and
                                // makes isReady false, so the next cacheAdInterface loads again.
                                mInterstitialAd = null;
                                mIsShowing = false;

                                sendAdCallback("adClose", null, interstitialAd);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clears state, so a new load can start, and tells the game the show failed.
                                mInterstitialAd = null;
                                mIsShowing = false;
                                sendAdCallback("adShowFailed", adError.getMessage(), interstitialAd);
                            }

                            @Override
                            public void onAdImpression() {
                                sendAdCallback("adRecordImpression", null, interstitialAd);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                sendAdCallback("adShowSucceed", null, interstitialAd);
                            }
                        });

                        // Revenue callbacks go through sendPaidCallback, which reads the field and
                        // not the captured ad.
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                sendPaidCallback("adPaid", adValue);
                            }
                        });

                        // Sent only after both listeners are attached, so a show started in
                        // reaction to this event is fully reported.
                        sendAdCallback("adDidLoaded", null, interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No ad is kept, so isReady stays false and the next cacheAdInterface
                        // retries the load.
                        mInterstitialAd = null;
                        mIsLoading = false;
                        sendAdCallback("adLoadFailed", loadAdError.getMessage(), null);
                    }
                });
    }

    @Override
    public void showAdInterface() {
        // Fails at once with "not_init" and leaves mIsShowing untouched, so loading is not
        // blocked.
        if(!this.isReady()){
            sendAdCallback("adShowFailed", "not_init", null);
            return ;
        }

        // Set before the show so cacheAdInterface will not load while the ad is on screen; only
        // the dismiss or show-failure callbacks reset it.
        this.mIsShowing = true;
        SpecialsBridge.interstitialAdShow(mInterstitialAd, getActivity());
    }


    @Override
    public boolean isShowing() {
        return this.mIsShowing;
    }

    @Override
    public boolean isLoading() {
        return this.mIsLoading;
    }


    @Override
    public boolean isReady() {
        return this.mInterstitialAd != null;
    }

}

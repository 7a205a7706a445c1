/*
 * Loads and shows one AdMob rewarded ad for a single channel and unit, and reports its life cycle
 * to AdsManager as "adRv"-prefixed events. cacheAdInterface checks channel initialisation and the
 * showing, loading and ready state before cacheAdImpl starts an asynchronous load. onAdLoaded
 * stores the ad, which isReady tests, and attaches the full-screen and paid-event listeners.
 * showAdInterface marks the ad as showing and passes a reward listener that sends "adRvCompleted".
 * Dismissal or a show failure clears the ad and the flag so a later cacheAdInterface can reload.
 * Paid events are also sent to Adjust.
 */
package com.peltavo.newads.AdChannelRvItems;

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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.peltavo.newads.AdsManager;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.HashMap;
import java.util.Map;

public class AdChannelRvItemAdmobMed  extends AdChannelRvItem {
    private final String TAG = "AdChannelRvItemAdmobMed";

    /**
     * Set only in onAdLoaded and cleared on dismissal or show failure; isReady reports whether it
     * is non-null.
     */
    private RewardedAd rewardedAd = null;

    //自身的控制标志位
    private boolean mIsShowing = false;
    /**
     * Set before the asynchronous load and reset in both load callbacks, so cacheAdInterface
     * ignores calls while a request is pending.
     */
    private boolean mIsLoading = false;

    public AdChannelRvItemAdmobMed(Activity activity, String channelName, String unitId) {
        super(activity, channelName, unitId);
    }

    /**
     * Adds the error under "extraInfo" only when non-null, and adds adId and mediation adapter
     * class name only when an ad is given. Failures are logged at error level instead of thrown.
     */
    private void sendAdCallback(String type, String error, RewardedAd rewardedAd){
        try {
            Map<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("channelName", getChannelName());
            extraInfo.put("unitId",  getUnitId());
            extraInfo.put("adPlatform", "android");
            if(error != null){
                extraInfo.put("extraInfo", error);
            }
            if(rewardedAd != null){
                ResponseInfo info = rewardedAd.getResponseInfo();
                extraInfo.put("adId", info.getResponseId());
                extraInfo.put("networkName", info.getMediationAdapterClassName());
            }
            AdsManager.constructCBHashMapAndSendIt(getUnitId(), type, extraInfo);
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Revenue arrives in micros, so 2,500 micros gives about 0.0025 in currencyCode, and the same
     * value goes to AdsManager and Adjust. Ad details come from the field, so after the ad is
     * cleared the network is "com.peltavo.error" and adId is empty. The event name "adPaid" is the
     * same one the interstitial slot uses.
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
            if(rewardedAd != null){
                // Taken from the adapter that served the ad, so this name can differ from the
                // adapter class name in sendAdCallback.
                networkName = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                adId = rewardedAd.getResponseInfo().getResponseId();
            }
            extraInfo.put("adId", adId);
            extraInfo.put("networkName", networkName);

            AdsManager.constructCBHashMapAndSendIt(getUnitId(), type, extraInfo);

            // Adjust gets the same micros-converted revenue with network and unit, so its totals
            // line up with the "adPaid" events.
            AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
            adRevenue.setRevenue(adValue.getValueMicros()*0.000001, adValue.getCurrencyCode());
            adRevenue.setAdRevenueNetwork(networkName);
            adRevenue.setAdRevenueUnit(getUnitId());
            Adjust.trackAdRevenue(adRevenue);
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void cacheAdInterface() {
        // The failure message is "not_init:" followed by the channel name, and no load is tried.
        if(!AdsManager.isChannelInited(getChannelName())){
            sendAdCallback("adRvLoadFailed", "not_init:"+getChannelName(), null);
            return ;
        }
        // Each of these cases returns without an event, since there is nothing to load.
        if(this.isShowing()) return ;
        if(this.isLoading()) return ;
        if(this.isReady()) return;

        cacheAdImpl();
    }

    private void cacheAdImpl(){
        // Must precede the load call so a second cacheAdInterface before either callback returns
        // early.
        mIsLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this.getActivity(), getUnitId(), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The field is left alone here. cacheAdImpl runs only while it is null and
                        // only onAdLoaded sets it, so it stays null and the next cacheAdInterface
                        // retries.
                        mIsLoading = false;
                        sendAdCallback("adRvLoadFailed", loadAdError.getMessage(), null);
                    }

                    @Override
                    public void onAdLoaded(final RewardedAd ad) {
                        // Stored before the listeners are attached; the listeners report the
                        // captured ad, so events after clearing still carry its details.
                        rewardedAd = ad;
                        mIsLoading = false;

                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                sendAdCallback("adRvClick", null, ad);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                rewardedAd = null;
                                mIsShowing = false;

                                sendAdCallback("adRvClose", null, ad);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                rewardedAd = null;
                                mIsShowing = false;
                                // This show-failure event carries no error text, because the
                                // AdError is not passed on.
                                sendAdCallback("adRvShowFailed", null, ad);
                            }

                            // Impressions are not forwarded, so this class sends no impression
                            // event.
                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                sendAdCallback("adRvShowSucceed", null, ad);
                            }
                        });

                        // Reads the field when the event fires, so revenue reported after clearing
                        // lacks adId and uses the fallback network name.
                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                sendPaidCallback("adPaid", adValue);
                            }
                        });

                        // Sent last, after both listeners are in place.
                        sendAdCallback("adRvDidLoaded", null, ad);
                    }
                });
    }

    @Override
    public void showAdInterface() {
        if(!this.isReady()){
            // Sent with no ad details, and mIsShowing is left false.
            sendAdCallback("adRvShowFailed", "not_init", null);
            return ;
        }

        // Set before the show so no reload starts while the ad is visible; only the full-screen
        // callbacks reset it.
        this.mIsShowing = true;
        SpecialsBridge.rewardedAdShow(rewardedAd, getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Reads the field, not the shown ad, so ad details are included only while the ad
                // is still stored.
                sendAdCallback("adRvCompleted", null, rewardedAd);
            }
        });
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
        return this.rewardedAd != null;
    }
}

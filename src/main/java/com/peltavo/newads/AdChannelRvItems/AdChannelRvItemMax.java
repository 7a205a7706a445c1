/*
 * Runs one rewarded ad unit through AppLovin MAX and reports every stage to AdsManager as an
 * adRv-prefixed callback, except revenue, which uses adPaid. cacheAdInterface checks channel init
 * and the showing, loading and ready states before cacheAdImpl starts a load. The first load waits
 * on a DTBAdRequest whose outcome is attached to the MAX ad. The SDK listener methods on this
 * object keep the mIsLoading and mIsShowing flags in step with the ad, and cacheAdInterface and
 * showAdInterface read those flags. A granted reward is reported as adRvCompleted, and paid
 * revenue is also sent to Adjust.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdChannelRvItemMax extends AdChannelRvItem implements MaxRewardedAdListener, MaxAdRevenueListener
{

    /**
     * Obtained on the first load and null before that. isReady returns false for null, and
     * showAdInterface reports it as not_init.
     */
    private MaxRewardedAd rewardedAd = null;
    private int retryAttempt = 0;
    /**
     * Raised right before showAd and lowered only in onAdHidden or onAdDisplayFailed. While it is
     * raised, cache requests fail with "showing".
     */
    private boolean mIsShowing = false;
    /**
     * While raised, cacheAdInterface returns with no callback, leaving the pending load to report
     * its own result.
     */
    private boolean mIsLoading = false;

    public AdChannelRvItemMax(Activity activity, String channelName, String unitId)
    {
        super(activity, channelName, unitId);
    }

    /**
     * Each callback carries channel, unit and platform. extraInfo is added only when errMsg is
     * non-null, and ad creative, network, DSP, placement and revenue fields only when an ad is
     * given. Exceptions are logged and dropped, so a failed send is silent to the caller.
     */
    private void sendAdCallback(String callbackName, String errMsg, MaxAd ad)
    {
        try {
            Map<String, String> param = new HashMap<String, String>();

            param.put("channelName", getChannelName());
            param.put("unitId", getUnitId());
            param.put("adPlatform", "android");

            if (null != errMsg)
            {
                param.put("extraInfo", errMsg);
            }

            if (null != ad)
            {
                param.put("adId", ad.getCreativeId());
                param.put("realUnitId", ad.getAdUnitId());
                param.put("networkName", ad.getNetworkName());
                param.put("dspName", ad.getDspName());
                param.put("dspId", ad.getDspId());
                param.put("adReviewCreativeId", ad.getAdReviewCreativeId());
                param.put("networkPlacement", ad.getNetworkPlacement());
                param.put("placement", ad.getPlacement());
                param.put("adValue", "" + ad.getRevenue());
                param.put("precision", ad.getRevenuePrecision());
            }

            AdsManager.constructCBHashMapAndSendIt(getUnitId(), callbackName, param);
        } catch (Exception e)
        {
            Log.d("AdChannelRvItemMax", e.getMessage());
        }
    }

    @Override
    public void cacheAdInterface()
    {
        // 是否初始化了
        if (!AdsManager.isChannelInited(getChannelName()))
        {
            // The channel name is appended so the failure shows which channel is not initialized
            // yet.
            sendAdCallback("adRvLoadFailed", "not_init:" + getChannelName(), null);
            return;
        }

        // 是否正在展示
        if (isShowing())
        {
            sendAdCallback("adRvLoadFailed", "showing", null);
            return;
        }

        // 是否正在加载
        if (isLoading())
        {
            // Silent return, because the in-flight load will end in onAdLoaded or onAdLoadFailed.
            return;
        }

        // 是否已经就绪了
        if (isReady())
        {
            // A cached ad is reported as loaded without ad details, and the flags are reset as if
            // a load had just finished.
            retryAttempt = 0;
            mIsLoading = false;
            sendAdCallback("adRvDidLoaded", null, null);
            return;
        }

        cacheAdImpl();
    }

    private void cacheAdImpl() {
        // Marked as loading first, so repeat calls during the async DTB request are ignored
        // instead of starting a parallel load.
        mIsLoading = true;

        if (null == rewardedAd)
        {
            rewardedAd = MaxRewardedAd.getInstance(getUnitId(), getActivity());
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);


            // Amazon封装给Max的广告
            DTBAdRequest adLoader = new DTBAdRequest();
            // Only the first load goes through this request. Both DTB callbacks attach their
            // result as a local extra parameter and only then call loadAd.
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, "AMAZON_REWARDED_SLOT_ID"));
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                    rewardedAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    rewardedAd.loadAd();
                }
            });
        } else {
            // The existing ad is reloaded directly, with no new DTB request.
            rewardedAd.loadAd();
        }
    }

    @Override
    public void showAdInterface()
    {
        if (null == rewardedAd)
        {
            sendAdCallback("adRvShowFailed", "not_init", null);
            return;
        }

        if (!rewardedAd.isReady())
        {
            sendAdCallback("adRvShowFailed", "not_ready", null);
            return;
        }

        // Marked as showing before showAd, so any cache request during playback is rejected.
        mIsShowing = true;
        rewardedAd.showAd();

    }

    @Override
    public boolean isShowing()
    {
        return mIsShowing;
    }

    @Override
    public boolean isLoading()
    {
        return mIsLoading;
    }

    @Override
    public boolean isReady()
    {
        if (null == rewardedAd)
            return false;

        return rewardedAd.isReady();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        // Reward completion is reported only here. The video started and completed hooks below
        // send nothing.
        sendAdCallback("adRvCompleted", null, ad);
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        retryAttempt = 0;
        mIsLoading = false;
        sendAdCallback("adRvDidLoaded", null, ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        sendAdCallback("adRvShowSucceed", null, ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        mIsShowing = false;
        sendAdCallback("adRvClose", null, ad);

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        sendAdCallback("adRvClick", null, ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        if (retryAttempt >= 0)
        {
            // Drops the loading flag and the retry count, then passes the SDK error message on as
            // adRvLoadFailed.
            mIsLoading = false;
            retryAttempt = 0;
            sendAdCallback("adRvLoadFailed", error.getMessage(), null);
        } else
        {
            mIsLoading = true;
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // After reporting the display failure with the ad, a reload starts at once with the
        // loading flag raised, so the next cache request waits for it.
        mIsShowing = false;
        sendAdCallback("adRvShowFailed", error.getMessage(), ad);

        mIsLoading = true;
        rewardedAd.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Sends the adPaid callback first, then records the revenue with Adjust as USD, tagged
        // with network, unit and placement.
        sendAdCallback("adPaid", null, ad);

        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

}

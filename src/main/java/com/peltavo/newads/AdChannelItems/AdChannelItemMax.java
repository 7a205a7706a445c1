/*
 * Drives one interstitial ad unit through the AppLovin MAX SDK and reports each step to AdsManager
 * as a named callback carrying a string map. cacheAdInterface gates each load on channel init and
 * on the showing, loading and ready states, then hands off to cacheAdImpl. cacheAdImpl builds the
 * ad once and runs a DTBAdRequest whose result is attached before the first loadAd. MAX then calls
 * back into this object as its listener, and those callbacks set or clear the mIsLoading and
 * mIsShowing flags that the gates read. Paid revenue is also forwarded to Adjust.
 */
package com.peltavo.newads.AdChannelItems;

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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdChannelItemMax extends AdChannelItem implements MaxAdListener, MaxAdRevenueListener
{
    /**
     * Created lazily on the first load and null until then. showAdInterface reports that null
     * state as not_init, and isReady treats it as not ready.
     */
    private MaxInterstitialAd interstitialAd = null;
    private int retryAttempt = 0;
    /**
     * Set just before showAd and cleared only by onAdHidden or onAdDisplayFailed. While it is
     * true, cacheAdInterface refuses to load.
     */
    private boolean mIsShowing = false;
    /**
     * While true, further cacheAdInterface calls return without sending any callback.
     */
    private boolean mIsLoading = false;

    public AdChannelItemMax(Activity activity, String channelName, String unitId)
    {
        super(activity, channelName, unitId);
    }

    /**
     * Always puts channel, unit and platform in the map, and adds extraInfo only for a non-null
     * errMsg. The creative, network, DSP, placement and revenue fields are added only when an ad
     * is passed. Any exception is logged and swallowed, so a lost callback never breaks the
     * caller.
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
            Log.d("AdChannelItemMax", e.getMessage());
        }
    }

    @Override
    public void cacheAdInterface()
    {
        // 是否初始化了
        if (!AdsManager.isChannelInited(getChannelName()))
        {
            // The channel name is appended to the message so the receiver can tell which channel
            // still needs initializing.
            sendAdCallback("adLoadFailed", "还没初始化:" + getChannelName(), null);
            return;
        }

        // 是否正在展示
        if (isShowing())
        {
            sendAdCallback("adLoadFailed", "showing", null);
            return;
        }

        // 是否正在加载
        if (isLoading())
        {
            // No callback is sent here, because the load already in flight will report through
            // onAdLoaded or onAdLoadFailed.
            return;
        }

        // 是否已经就绪了
        if (isReady())
        {
            // An already cached ad is reported as a fresh load, but without ad details, since no
            // ad is passed.
            retryAttempt = 0;
            mIsLoading = false;
            sendAdCallback("adDidLoaded", null, null);
            return;
        }

        cacheAdImpl();
    }

    private void cacheAdImpl()
    {
        // The flag goes up before any async work, so calls made before the DTB answer arrives
        // return early instead of starting a second load.
        mIsLoading = true;

        if (null == interstitialAd)
        {
            interstitialAd = new MaxInterstitialAd(getUnitId(), getActivity());
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);

            // The DTB request is issued only when the ad is first created. MAX loadAd runs only
            // inside its callback, with either the response or the error attached as a local extra
            // parameter.
            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, "AMAZON_INTERSTITIAL_SLOT_ID"));
            adLoader.loadAd(new DTBAdCallback()
            {
                @Override
                public void onFailure(AdError adError)
                {
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    interstitialAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse)
                {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    interstitialAd.loadAd();
                }
            });
        } else
        {
            // Later loads reuse the same ad object and skip the DTB request.
            interstitialAd.loadAd();
        }
    }

    @Override
    public void showAdInterface()
    {
        if (null == interstitialAd)
        {
            sendAdCallback("adShowFailed", "not_init", null);
            return;
        }

        if (!interstitialAd.isReady())
        {
            sendAdCallback("adShowFailed", "not_ready", null);
            return;
        }

        // The ad is marked as showing before showAd, so a cache request made while it is on screen
        // fails with "showing".
        mIsShowing = true;
        interstitialAd.showAd();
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
        if (null == interstitialAd)
            return false;

        return interstitialAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        retryAttempt = 0;
        mIsLoading = false;
        sendAdCallback("adDidLoaded", null, ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        sendAdCallback("adShowSucceed", null, ad);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        mIsShowing = false;
        sendAdCallback("adClose", null, ad);
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        sendAdCallback("adClick", null, ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        if (retryAttempt >= 0)
        {
            // Clears the loading flag and the retry count, then reports adLoadFailed with the SDK
            // error message.
            mIsLoading = false;
            retryAttempt = 0;
            sendAdCallback("adLoadFailed", error.getMessage(), null);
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
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        // Clears the showing flag and reports the failure with the ad. It then immediately starts
        // a new load with the loading flag set, so cacheAdInterface waits for that load.
        mIsShowing = false;
        sendAdCallback("adShowFailed", error.getMessage(), ad);

        mIsLoading = true;
        interstitialAd.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        // Revenue goes out twice: once as an adPaid callback with the full ad details, and once to
        // Adjust in USD with network, unit and placement.
        sendAdCallback("adPaid", null, ad);

        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }
}

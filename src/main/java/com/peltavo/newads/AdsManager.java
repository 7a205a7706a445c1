/*
 * Keeps static registries of ad items for three ad kinds (interstitial-style items, rewarded video
 * and banner), each keyed by the unitId given at init, and routes init, load, show and hide
 * requests to them. The *Adapter methods only post the matching plain method to ZenSDK's SDK
 * thread, or for banner show and hide to the UI thread, and return at once. An init call for a
 * unitId must run before load or show for it, because those calls only look the item up in the
 * map. For interstitial and rewarded ads a miss is reported back to JS as a failure callback.
 * Callbacks are JSON strings handed to the native CallbackEntry on the GL thread.
 */
package com.peltavo.newads;

import android.content.Context;

import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.tools.JSONUtils;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    /////! 广告Item 相关
    private static HashMap<String, AdChannelItem> mChannelItemsMap = new HashMap<>();
    /**
     * Rewarded-video items filled by initAdChannelRV; a second init with the same unitId replaces
     * the stored item.
     */
    private static HashMap<String, AdChannelRvItem> mChannelRVItemsMap = new HashMap<>();
    /**
     * Banner items filled by initAdChannelBanner; these get no pause, resume or destroy calls from
     * the lifecycle methods below.
     */
    private static HashMap<String, AdChannelBannerItem> mChannelBannerItemsMap = new HashMap<>();
    /**
     * Per-channel init flags written by setChannelInited; a channel with no entry reads as not
     * initialised.
     */
    private static HashMap<String, Boolean> mChannelInitStatus = new HashMap<>();

    private static String TAG = "newAds AdsManager";
    /**
     * Keys of the JSON message built by the constructCB* methods.
     */
    private static final String UNIT_ID_KEY = "unitId";
    private static final String CALLBACK_NAME_KEY = "callbackName";
    private static final String EXTRA_INFO_KEY = "extraInfo";


    /**
     * 在 GL 线程通过 native 方法把回调信息发给 JS
     */
    public static boolean sendAdCallbackInfoToJS(final String cbInfo) {
        // An empty string arrives here when a constructCB* method was given a null or empty unitId
        // or callbackName, so such calls end with false and nothing is sent.
        if (cbInfo == null || cbInfo.isEmpty()) {
            ZenLog.print(TAG, "sendAdCallbackInfoToJS with null parameter");
            return false;
        }

        // The native call is queued on the GL thread, so true means only that it was scheduled,
        // not that JS handled it.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                CallbackEntry(cbInfo);
            }
        });

        return true;
    }

    /**
     * 统一接口构造回调的信息
     */
    public static boolean constructCBMsgAndSendIt(String unitId, String callbackName, String extraInfo) {

        // Stays empty unless both unitId and callbackName are non-empty, which makes the send step
        // reject the message.
        String cbMsg = "";

        if (unitId != null && !unitId.isEmpty()
                && callbackName != null && !callbackName.isEmpty()) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(UNIT_ID_KEY, unitId);
                jsonObject.put(CALLBACK_NAME_KEY, callbackName);
                // For unitId "u1", callbackName "adLoadFailed" and extraInfo "10002", the message
                // is a JSON object with those three values. With a null extraInfo, Android's
                // JSONObject.put removes the name, so the key is left out.
                jsonObject.put(EXTRA_INFO_KEY, extraInfo);

                cbMsg = jsonObject.toString();
            } catch (JSONException e) {
                // A JSON error returns false without calling sendAdCallbackInfoToJS.
                ZenLog.print("TAG", "!!!! EXCEPTION constructCBMsgAndSendIt with exception !!!!"
                        + " unitId: " + unitId
                        + " callbackName: " + callbackName
                );

                //! 构造CallbackMsg异常
                return false;
            }
        }

        return sendAdCallbackInfoToJS(cbMsg);
    }

    /**
     * Works like constructCBMsgAndSendIt, but spreads each extraInfo entry as its own top-level
     * key instead of nesting one extraInfo value. For example, {"reward":"10"} gives unitId,
     * callbackName and reward side by side.
     */
    public static boolean constructCBHashMapAndSendIt(String unitId, String callbackName, Map<String, String> extraInfo) {
        String cbMsg = "";

        if (unitId != null && !unitId.isEmpty()
                && callbackName != null && !callbackName.isEmpty()) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(UNIT_ID_KEY, unitId);
                jsonObject.put(CALLBACK_NAME_KEY, callbackName);

                if (extraInfo != null){
                    for (Map.Entry<String,String> mapEntry : extraInfo.entrySet()){
                        // An entry named unitId or callbackName overwrites the value set just
                        // above.
                        jsonObject.put(mapEntry.getKey(), mapEntry.getValue());
                    }
                }

                cbMsg = jsonObject.toString();
            } catch (JSONException e) {
                ZenLog.print("TAG", "!!!! EXCEPTION constructCBMsgAndSendIt with exception !!!!"
                        + " unitId: " + unitId
                        + " callbackName: " + callbackName
                );

                //! 构造CallbackMsg异常
                return false;
            }
        }

        return sendAdCallbackInfoToJS(cbMsg);
    }

    /**
     * @param channelName 各渠道的key
     * @param unitId      各渠道对应的广告id
     * @param extraInfo   各渠道不同需求json
     * @param clientId    客户端id
     */
    public static void initAdChannelRV(String channelName, String unitId, String extraInfo, String clientId) {
        ZenLog.print(TAG, "AdsManager.initAdChannelRV()" + " channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Channel-specific setup runs before the item is created and receives REWARD_VIDEO as the
        // ad kind.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.REWARD_VIDEO, clientId);

        // The factory returns null for any channel other than "max". Nothing is then stored, and
        // later loadAdRv or showAdRv calls for this unitId report 10002.
        AdChannelRvItem channelItem = ChannelItemFactory.createChannelRvItem(ZenSDK.getActivity(), channelName, unitId);

        if (channelItem != null) {
            // A replaced item leaves the map, so it no longer gets pause, resume or destroy calls.
            mChannelRVItemsMap.put(unitId, channelItem);
        }
    }

    /**
     * Posts initAdChannelRV to the SDK thread; the caller gets no result.
     */
    public static void initAdRvAdapter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.initAdChannelRV(channelName, unitId, extraInfo, clientId);
            }
        });

    }

    /**
     * 加载新的广告
     */
    public static void loadAdRv(String unitId) {

        // 0 means no failure. Any other value is sent to JS as the string extraInfo, for example
        // 10002 becomes "10002".
        int errorCode = 0;

        AdChannelRvItem channelItem = null;

        if (mChannelRVItemsMap != null) {
            channelItem = mChannelRVItemsMap.get(unitId);
        } else {
            errorCode = 10002;
        }

        if (channelItem != null) {
            try {
                // Nothing is sent from here on success; only failures produce a callback in this
                // method.
                channelItem.cacheAdInterface();
            } catch (Exception e) {
                ZenLog.print(TAG, String.format("loadAdRv failed:%s reason:%d", unitId, 10002));
                // A thrown exception from the item is reported as 10003, while a missing item is
                // reported as 10002.
                errorCode = 10003;
            }
        } else {
            errorCode = 10002;
        }

        // Sends "adRvLoadFailed" with the code as extraInfo.
        if (errorCode != 0) {
            constructCBMsgAndSendIt(unitId,
                    "adRvLoadFailed",
                    errorCode + "");
        }
    }

    public static void loadAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.loadAdRv(unitId);
            }
        });
    }


    /**
     * 按 unitId 查找 rv 广告 item
     */
    public static AdChannelRvItem getChannelRVItemByUnitId(String unitId) {
        // Scans every item and compares the item's own getUnitId rather than the map key. It
        // returns the first match, or null when nothing matches. A null unitId never matches,
        // because equals(null) is false.
        for (Map.Entry<String, AdChannelRvItem> mapEntry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                String itemUnitId = channelItem.getUnitId();

                if (itemUnitId != null && itemUnitId.equals(unitId)) {
                    return channelItem;
                }
            }
        }
        return null;
    }


    /**
     * Shows a rewarded ad for unitId. It follows the same lookup and error-code steps as loadAdRv,
     * but calls showAdInterface and reports "adRvShowFailed".
     */
    public static void showAdRv(String unitId) {

        int errorCode = 0;

        AdChannelRvItem channelItem = null;

        if (mChannelRVItemsMap != null) {
            channelItem = mChannelRVItemsMap.get(unitId);
        } else {
            errorCode = 10002;
        }

        if (channelItem != null) {
            try {
                channelItem.showAdInterface();
            } catch (Exception e) {
                ZenLog.print(TAG, String.format("showAdRv failed:%s reason:%d", unitId, 10002));
                errorCode = 10003;
            }
        } else {
            errorCode = 10002;
        }

        if (errorCode != 0) {
            constructCBMsgAndSendIt(unitId,
                    "adRvShowFailed",
                    errorCode + "");
        }

    }

    /**
     * Posts showAdRv to the SDK thread.
     */
    public static void showAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.showAdRv(unitId);
            }
        });

    }

    /**
     * Posts initAdChannel to the SDK thread.
     */
    public static void initAdChannelAdapter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.initAdChannel(channelName, unitId, extraInfo, clientId);
            }
        });
    }

    /**
     * @param channelName 各渠道的key
     * @param unitId      各渠道对应的广告id
     * @param extraInfo   各渠道不同需求json
     * @param clientId    客户端id
     */
    public static void initAdChannel(String channelName, String unitId, String extraInfo, String clientId) {
        ZenLog.print(TAG, "AdsManager.initAdChannel()" + " channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Channel setup for the interstitial-style kind, passing INITERSTIAL.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.INITERSTIAL, clientId);

        // Only "max" yields an item; any other channel stores nothing, so loadAd and showAd for
        // this unitId report 10002.
        AdChannelItem channelItem = ChannelItemFactory.createChannelItem(ZenSDK.getActivity(), channelName, unitId);

        if (channelItem != null) {
            mChannelItemsMap.put(unitId, channelItem);
        }

    }

    public static void loadAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.loadAd(unitId);
            }
        });
    }

    /**
     * 加载新的广告
     */
    public static void loadAd(String unitId) {
        // Uses the same codes as loadAdRv: 10002 when no item is registered for unitId, and 10003
        // when cacheAdInterface throws.
        int errorCode = 0;

        AdChannelItem channelItem = null;

        if (mChannelItemsMap != null) {
            channelItem = mChannelItemsMap.get(unitId);
        } else {
            errorCode = 10002;
        }

        if (channelItem != null) {
            try {
                channelItem.cacheAdInterface();
            } catch (Exception e) {
                ZenLog.print(TAG, String.format("loadAd failed:%s reason:%d", unitId, 10002));
                errorCode = 10003;
            }
        } else {
            errorCode = 10002;
        }

        if (errorCode != 0) {
            constructCBMsgAndSendIt(unitId,
                    "adLoadFailed",
                    errorCode + "");
        }
    }

    /**
     * 获得有广告的adItem
     */
    private static AdChannelItem getIsReadyChannelItem() {
        // Returns the first ready item in HashMap iteration order, which does not follow insertion
        // order. It returns null when the map is empty or no item is ready.
        for (Map.Entry<String, AdChannelItem> mapEntry : mChannelItemsMap.entrySet()) {
            AdChannelItem channelItem = mapEntry.getValue();
            if (channelItem != null && channelItem.isReady()) {
                return channelItem;
            }
        }
        return null;
    }


    /**
     * 按 unitId 查找广告 item
     */
    public static AdChannelItem getChannelItemByUnitId(String unitId) {
        // Uses the same scan as getChannelItemByUnitId's rewarded counterpart, matching on the
        // item's getUnitId.
        for (Map.Entry<String, AdChannelItem> mapEntry : mChannelItemsMap.entrySet()) {
            AdChannelItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                String itemUnitId = channelItem.getUnitId();

                if (itemUnitId != null && itemUnitId.equals(unitId)) {
                    return channelItem;
                }
            }
        }
        return null;
    }


    public static void showAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.showAd(unitId);
            }
        });
    }

    /**
     * 弹出广告
     */
    public static void showAd(String unitId) {
        // Uses the same steps as loadAd but calls showAdInterface and reports "adShowFailed".
        int errorCode = 0;

        AdChannelItem channelItem = null;

        if (mChannelItemsMap != null) {
            channelItem = mChannelItemsMap.get(unitId);
        } else {
            errorCode = 10002;
        }

        if (channelItem != null) {
            try {
                channelItem.showAdInterface();
            } catch (Exception e) {
                ZenLog.print(TAG, String.format("showAd failed:%s reason:%d", unitId, 10002));
                errorCode = 10003;
            }
        } else {
            errorCode = 10002;
        }

        if (errorCode != 0) {
            constructCBMsgAndSendIt(unitId,
                    "adShowFailed",
                    errorCode + "");
        }
    }

    /**
     * Posts initAdChannelBanner to the SDK thread.
     */
    public static void initAdBannerAdpter(final String channelName, final String unitId, final String extraInfo, final String clientId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.initAdChannelBanner(channelName, unitId, extraInfo, clientId);
            }
        });
    }

    public static void initAdChannelBanner(String channelName, String unitId, String extraInfo, String clientId) {
        ZenLog.print(TAG, "AdsManager.initAdChannelBanner()" + " channelName: [" + channelName + "] unitId:[" + unitId + "] extraInfo: [" + extraInfo + "]");

        // Channel setup for the banner kind, passing BANNER.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.BANNER, clientId);

        // Only "admob" yields a banner item; for any other channel the unitId stays unregistered.
        AdChannelBannerItem channelItem = ChannelItemFactory.createChannelBannerItem(ZenSDK.getActivity(), channelName, unitId);

        if (channelItem != null) {
            mChannelBannerItemsMap.put(unitId, channelItem);
        }
    }

    public static void loadAdBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.loadAdBanner(unitId);
            }
        });
    }

    /**
     * 加载新的广告
     */
    public static void loadAdBanner(String unitId) {
        // Unlike loadAd and loadAdRv, a null or empty unitId or an unknown item is ignored
        // silently, with no failure callback.
        if (unitId != null && !unitId.isEmpty()) {
            if (mChannelBannerItemsMap != null && mChannelBannerItemsMap.containsKey(unitId)) {
                AdChannelBannerItem channelItem = mChannelBannerItemsMap.get(unitId);
                if (channelItem != null) {
                    channelItem.cacheAdBannerInterface();
                }
            }
        }
    }

    public static void showAdBannerAdpter(final String unitId) {
        // Banner show and hide run on the UI thread, while banner load runs on the SDK thread.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.showAdBanner(unitId);
            }
        });
    }

    public static void showAdBanner(String unitId) {
        // Returns without any callback when no banner is registered for unitId.
        if (mChannelBannerItemsMap == null || mChannelBannerItemsMap.isEmpty() || !mChannelBannerItemsMap.containsKey(unitId)) {
            return;
        }

        AdChannelBannerItem channelItem = mChannelBannerItemsMap.get(unitId);
        if (channelItem == null) {
            return;
        }

        channelItem.showAdBannerInterface();
    }

    public static void hideBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.hideAdBanner(unitId);
            }
        });
    }

    public static void hideAdBanner(String unitId) {
        // Uses the same silent guards as showAdBanner.
        if (mChannelBannerItemsMap == null || mChannelBannerItemsMap.isEmpty() || !mChannelBannerItemsMap.containsKey(unitId)) {
            return;
        }

        AdChannelBannerItem channelItem = mChannelBannerItemsMap.get(unitId);

        if (channelItem == null) {
            return;
        }

        channelItem.hideAdBannerInterface();
    }


    public static void resetAdStateAdapter(){

    }

    public static void resetAdRVStateAdapter(){

    }

    public static void resetAdRVStateByUnitIdAdapter(final String unitId) {

    }

    public static void resetAdRVStateByUnitId(final String unitId) {

    }

    /**
     * Passed to SpecialSDKWrapper.initExtraInfo to say which ad kind is being set up: INITERSTIAL
     * from initAdChannel, BANNER from initAdChannelBanner, and REWARD_VIDEO from initAdChannelRV.
     */
    public enum SDK_INIT_TYPE {
        INITERSTIAL,
        BANNER,
        REWARD_VIDEO
    }

    /**
     * Calls onDestroy on interstitial and rewarded items only. The maps keep their entries
     * afterwards.
     */
    public static void itemsOnDestroy() {

        for (Map.Entry<String, AdChannelItem> mapEntry : mChannelItemsMap.entrySet()) {
            AdChannelItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onDestroy();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> mapEntry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onDestroy();
            }
        }

    }

    /**
     * Returns true regardless of the context passed in.
     */
    public static boolean canDoCreate(Context activity) {


        return true;
    }

    /**
     * Calls onResume on every non-null interstitial item, then on every non-null rewarded item.
     */
    public static void itemsOnResume() {

        for (Map.Entry<String, AdChannelItem> mapEntry : mChannelItemsMap.entrySet()) {
            AdChannelItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onResume();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> mapEntry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onResume();
            }
        }
    }

    /**
     * Follows the same order as itemsOnResume but calls onPause.
     */
    public static void itemsOnPause() {

        for (Map.Entry<String, AdChannelItem> mapEntry : mChannelItemsMap.entrySet()) {
            AdChannelItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onPause();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> mapEntry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem channelItem = mapEntry.getValue();
            if (channelItem != null) {
                channelItem.onPause();
            }
        }
    }

    public static void onStart() {


    }

    /**
     * The catch wraps the whole loop, so an exception from one item skips the items after it. It
     * also skips the getActivity call, which throws if no activity is available.
     */
    public static void onDestory() {
        try {
            itemsOnDestroy();
            ZenSDK.getActivity().isFinishing();
        } catch (Exception e) {
            if (e != null) {

                e.printStackTrace();
            }
        }
    }

    /**
     * An exception from one item stops the remaining pause calls; it is only printed.
     */
    public static void onPause() {
        try {
            itemsOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onResume() {
        try {
            itemsOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onBackPressed() {

    }

    /**
     * Returns the stored flag, or false for a channel that was never set.
     */
    public static boolean isChannelInited(String channelName) {
        if (mChannelInitStatus.containsKey(channelName)) {
            return mChannelInitStatus.get(channelName);
        }
        return false;
    }

    /**
     * Overwrites any earlier flag for the same channel.
     */
    public static void setChannelInited(String channelName, boolean status) {
        mChannelInitStatus.put(channelName, status);
    }

    /**
     * Converts adUnitId with JSONUtils.stringToMap and passes the result with the channel to
     * SpecialSDKWrapper.testAd.
     */
    public static void testAd(String channel, String adUnitId) {
        Map<String, Object> tmpMap = JSONUtils.stringToMap(adUnitId);
        SpecialSDKWrapper.testAd(channel, tmpMap);
    }

    /**
     * Uses the same conversion as testAd, then calls SpecialSDKWrapper.testAdInspector.
     */
    public static void testAdInspector(String channel, String adUnitId) {
        Map<String, Object> tmpMap = JSONUtils.stringToMap(adUnitId);
        SpecialSDKWrapper.testAdInspector(channel, tmpMap);
    }

    public static void showAppLovinConsentFlow(String defaultPrivacyPolicyUrl) {

        // Runs on the UI thread and passes ZenSDK's current activity.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpecialSDKWrapper.showAppLovinConsentFlow(ZenSDK.getActivity());
            }
        });
    }

    /**
     * Implemented in native code. In this class it is called only from the GL-thread runnable in
     * sendAdCallbackInfoToJS.
     */
    private static native void CallbackEntry(String cbInfo);

}

/*
 * Sets up third-party ad SDKs once per channel and opens their debugging tools. initExtraInfo
 * picks the work by channel name and records the name in a static map, so each name is set up at
 * most once. Only admob, admobMed and max do real work; the other listed names are only flagged.
 * Separately, AdsManager's channel-inited flags keep AdMob from initializing twice when both admob
 * and admobMed run, and mark max as inited only when the AppLovin SDK reports back. testAd and
 * testAdInspector open the mediation test tools for admobMed and max.
 */
package com.peltavo.newads;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialSDKWrapper {
    private static String TAG = "newAds SpecialSDKWrapper";
    private static HashMap<String, Boolean> mInitExtraInfoFlag = new HashMap<>();

    private static boolean isIronSourceNewItem = false;
    private static String facebookAppId = null;


    public static String getFacebookAppId() {
        return facebookAppId;
    }

    public static boolean isInitExtraInfo(String channelName) {
        // Only the presence of the key counts, so a name stored with false is still treated as
        // initialized.
        return mInitExtraInfoFlag != null &&
                mInitExtraInfoFlag.containsKey(channelName);
    }

    public static void putInitFlag(String channelName, boolean flag) {
        if(mInitExtraInfoFlag == null) return;
        mInitExtraInfoFlag.put(channelName, flag);
    }

    public static void initExtraInfo(String channelName, String extraInfo, AdsManager.SDK_INIT_TYPE initType, String userId) {
        if (isInitExtraInfo(channelName)) {
            ZenLog.print(TAG, "AdsManager initExtraInfo already inited " + channelName + " with extraInfo:" + extraInfo);
            return;
        }
        Activity activity = ZenSDK.getActivity();
        switch (channelName) {
            case "admob":
                initAdMobOnce(activity, extraInfo);
                break;
            case "criteo":
                break;
            case "fyber":
                break;
            case "ironsource":
                break;
            case "chartboost":
                break;
            case "applovin":
                break;
            case "pangolin":
                break;
            case "facebook":
                break;
            case "admobMed":
                initAdmobMedOnce(activity, extraInfo);
                break;
            case "max":
                initMaxOnce(activity, extraInfo, userId);
                break;
            default:
                ZenLog.print(TAG, "AdsManager initExtraInfo " + channelName + " with extraInfo:" + extraInfo);
                break;
        }
        // The flag is set whatever the switch did, even for unknown names and for init calls that
        // threw and were only printed, so no later call for that name runs the setup again.
        putInitFlag(channelName, true);
    }

    public static void initAdMobOnce(Activity activity, String extraInfo) {
        try {
            // This guard is shared by admob and admobMed, so whichever runs first initializes the
            // SDK and the other skips it.
            if (AdsManager.isChannelInited("admob")) return;

            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d(TAG, String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            // Ads play muted, with the app volume set to zero.
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0.0f);
            // The channel is marked inited as soon as the asynchronous initialize call is made,
            // not when its listener runs; the listener only logs each adapter's status.
            AdsManager.setChannelInited("admob", true);
            Log.d(TAG, "admob sdk inited");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows AppLovin's consent dialog again for a user who has already seen it; the result,
     * including any error, is ignored.
     */
    public static void showAppLovinConsentFlow(final Activity activity) {
        AppLovinSdk.getInstance( activity ).getCmpService().showCmpForExistingUser( activity, new AppLovinCmpService.OnCompletedListener()
        {
            @Override
            public void onCompleted(final AppLovinCmpError error)
            {
            }
        } );
    }

    public static void initMaxOnce(final Activity activity, String extraInfo, String userId) {
        try {
            AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);
            // The terms and privacy flow settings are filled in before getInstance builds the SDK
            // from them.
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.legal-pages.example/en/legal/PrivacyPolicy"));
            settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://www.legal-pages.example/en/legal/TermsofService"));

            AppLovinSdk sdk = AppLovinSdk.getInstance(settings, activity);
            sdk.setMediationProvider( "max" );
            sdk.setUserIdentifier(userId);
            sdk.getSettings().setVerboseLogging( true );
            // Initialization is asynchronous, and unlike admob, max counts as inited in AdsManager
            // only once this callback runs.
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    // AppLovin SDK is initialized
                    AdsManager.setChannelInited("max", true);
                }
            });
            // Registers Amazon's bidding SDK to run through MAX, with custom MRAID handling for
            // versions 1.0 to 3.0.
            AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", activity);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions( new String[] { "1.0", "2.0", "3.0" } );
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAdmobMedOnce(Activity activity, String extraInfo) {
        initAdMobOnce(activity, extraInfo);
        // admobMed gets its own inited flag even when AdMob itself was already set up.
        AdsManager.setChannelInited("admobMed", true);
    }


    /**
     * Opens a channel's mediation debugging screen on the current activity; any other channel name
     * does nothing.
     */
    public static void testAd(String channelName, Map<String, Object> params) {
        switch (channelName) {
            case "admobMed":
                try {
                    MediationTestSuite.launch(ZenSDK.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "max":
                AppLovinSdk.getInstance( ZenSDK.getActivity() ).showMediationDebugger();
                break;
        }
    }

    public static void testAdInspector(String channelName, Map<String, Object> params) {
        switch (channelName) {
            case "admobMed":
                try {
                    // The device id list is optional and the cast is unchecked, so a value of the
                    // wrong type or null params throws inside the try; the error is only printed
                    // and the inspector does not open.
                    List<String> deviceIds = (List<String>) params.get("testDevices");
                    if(deviceIds != null && deviceIds.size() > 0) {
                        RequestConfiguration requestConfiguration =
                                new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build();
                        MobileAds.setRequestConfiguration(requestConfiguration);
                    }
                    // Opens the AdMob ad inspector with no completion listener, after any test
                    // device ids have been registered.
                    MobileAds.openAdInspector(ZenSDK.getActivity(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

package com.brilano.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;
import com.peltavo.tools.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to Adjust. Adjust knows an event only by the token eventTokens holds for its name:
 * a login is "Login", a purchase "Purchase", reaching level n "Level" + n + "Achieved", and the
 * game's own events their own names. An event whose name has no token is not sent.
 */
public class AdjustTrackingProvider implements ITrackingProvider {

    private static final String TAG = "AdjustTrackingProvider";

    private final Map<String, String> m_eventTokens;

    /**
     * Starts Adjust with the manifest's AdjustAppToken, in the sandbox environment when the game
     * runs in sandbox mode. secretKey is "id,info1,info2,info3,info4"; one that is not five numbers
     * is logged and Adjust starts without an app secret.
     */
    public AdjustTrackingProvider(Context context, Map<String, String> eventTokens, String secretKey) {
        m_eventTokens = eventTokens;
        String environment = ZenSDK.isInSandBoxMode() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, getAppToken(context), environment);
        try {
            String[] secret = secretKey.split(",");
            config.setAppSecret(Long.parseLong(secret[0].trim()), Long.parseLong(secret[1].trim()),
                    Long.parseLong(secret[2].trim()), Long.parseLong(secret[3].trim()), Long.parseLong(secret[4].trim()));
        } catch (Exception e) {
            ZenLog.print(TAG, "bad Adjust app secret \"" + secretKey + "\": " + e);
        }
        Adjust.onCreate(config);
    }

    private static String getAppToken(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("AdjustAppToken");
        } catch (Exception e) {
            ZenLog.print(TAG, "Failed to load meta-data AdjustAppToken: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null when eventTokens has no token for the name.
     */
    private AdjustEvent newEvent(String name) {
        String token = m_eventTokens.get(name);
        if (token == null || token.isEmpty()) {
            ZenLog.print(TAG, "no Adjust token for event " + name + ", not sent");
            return null;
        }
        return new AdjustEvent(token);
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void onEventSocialLogin(String userId, String androidId) {
        AdjustEvent event = newEvent("Login");
        if (event == null) return;
        event.addCallbackParameter("userId", userId);
        event.addCallbackParameter("androidId", androidId);
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventPurchase(String productId, String purchaseId, float revenue, String currencyType, String userId, String androidId) {
        AdjustEvent event = newEvent("Purchase");
        if (event == null) return;
        // Through the float's decimal text, so 0.99f is sent as 0.99.
        event.setRevenue(Double.parseDouble(Float.toString(revenue)), currencyType);
        event.setOrderId(purchaseId);
        event.addCallbackParameter("productId", productId);
        event.addCallbackParameter("userId", userId);
        event.addCallbackParameter("androidId", androidId);
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventLevelRecord(String playerLevel, String userId, String androidId) {
        AdjustEvent event = newEvent("Level" + playerLevel + "Achieved");
        if (event == null) return;
        event.addCallbackParameter("level", playerLevel);
        event.addCallbackParameter("userId", userId);
        event.addCallbackParameter("androidId", androidId);
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> properties) {
        AdjustEvent event = newEvent(eventName);
        if (event == null) return;
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                event.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventCommonNew(String eventName, String label, String strJsonKVList) {
        AdjustEvent event = newEvent(eventName);
        if (event == null) return;
        event.addCallbackParameter("label", label);
        for (Map.Entry<String, Object> entry : JSONUtils.stringToMap(strJsonKVList).entrySet()) {
            event.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Adjust.trackEvent(event);
    }

    /**
     * Adjust keeps no user properties, so a property is only logged.
     */
    @Override
    public void setProperty(String propertyName, String propertyValue, String strJsonKVList) {
        ZenLog.print(TAG, "setProperty " + propertyName + " is not sent to Adjust");
    }
}

package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavo.tools.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends every event to Firebase Analytics: a login as "login" (and the user id), a purchase as
 * "purchase" with its value and currency, a level as "level_up", the game's own events under their
 * own names, and properties as user properties.
 */
public class FirebaseTrackingProvider implements ITrackingProvider {

    private final FirebaseAnalytics m_analytics;

    /**
     * The second argument is not used.
     */
    public FirebaseTrackingProvider(Context context, String unused) {
        m_analytics = FirebaseAnalytics.getInstance(context);
    }

    private static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    @Override
    public void onEventSocialLogin(String userId, String androidId) {
        m_analytics.setUserId(userId);
        m_analytics.logEvent("login", bundle("user_id", userId, "android_id", androidId));
    }

    @Override
    public void onEventPurchase(String productId, String purchaseId, float revenue, String currencyType, String userId, String androidId) {
        Bundle params = bundle("item_id", productId, "transaction_id", purchaseId, "currency", currencyType,
                "user_id", userId, "android_id", androidId);
        // Through the float's decimal text, so 0.99f is sent as 0.99.
        params.putDouble("value", Double.parseDouble(Float.toString(revenue)));
        m_analytics.logEvent("purchase", params);
    }

    @Override
    public void onEventLevelRecord(String playerLevel, String userId, String androidId) {
        m_analytics.logEvent("level_up", bundle("level", playerLevel, "user_id", userId, "android_id", androidId));
    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> properties) {
        Bundle params = new Bundle();
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        m_analytics.logEvent(eventName, params);
    }

    @Override
    public void onEventCommonNew(String eventName, String label, String strJsonKVList) {
        Bundle params = bundle("label", label);
        for (Map.Entry<String, Object> entry : JSONUtils.stringToMap(strJsonKVList).entrySet()) {
            params.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        m_analytics.logEvent(eventName, params);
    }

    /**
     * The key/value pairs of strJsonKVList become user properties too.
     */
    @Override
    public void setProperty(String propertyName, String propertyValue, String strJsonKVList) {
        m_analytics.setUserProperty(propertyName, propertyValue);
        for (Map.Entry<String, Object> entry : JSONUtils.stringToMap(strJsonKVList).entrySet()) {
            m_analytics.setUserProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}

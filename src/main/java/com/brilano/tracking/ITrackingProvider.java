package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * An analytics service. ZenTrackingManager hands every event and lifecycle call to each registered
 * provider; a provider that needs no lifecycle call leaves the default.
 */
public interface ITrackingProvider {

    default void onCreate(Bundle savedInstanceState) {}

    default void onStart() {}

    default void onResume() {}

    default void onPause() {}

    default void onStop() {}

    default void onDestroy() {}

    void onEventSocialLogin(String userId, String androidId);

    void onEventPurchase(String productId, String purchaseId, float revenue, String currencyType, String userId, String androidId);

    void onEventLevelRecord(String playerLevel, String userId, String androidId);

    void onEventCommon(String eventName, HashMap<String, String> properties);

    /**
     * strJsonKVList is a JSON object of extra key/value pairs.
     */
    void onEventCommonNew(String eventName, String label, String strJsonKVList);

    void setProperty(String propertyName, String propertyValue, String strJsonKVList);
}

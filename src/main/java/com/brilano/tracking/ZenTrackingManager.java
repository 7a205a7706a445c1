/*
 * A single process-wide manager passes each lifecycle callback and tracking event to every
 * registered ITrackingProvider, in registration order, with the arguments unchanged. Providers can
 * be added at any time. Because the list is copy-on-write, a loop that is already running keeps
 * iterating the snapshot it started with, so a provider registered mid-dispatch first sees the
 * next call. With no providers registered, every call does nothing, and the manager holds no state
 * beyond the list.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event and lifecycle call to every registered provider, in the order they were
 * registered.
 */
public class ZenTrackingManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this same
     * object every time.
     */
    private static final ZenTrackingManager s_instance = new ZenTrackingManager();

    // Providers are registered on the SDK thread; events come from the GL thread.
    private final List<ITrackingProvider> m_providers = new CopyOnWriteArrayList<ITrackingProvider>();

    public static ZenTrackingManager getInstance() {
        return s_instance;
    }

    /**
     * Duplicates are not checked: registering the same provider twice makes it receive every call
     * twice.
     */
    public void RegisterTrackingProvider(ITrackingProvider provider) {
        m_providers.add(provider);
    }

    /**
     * An exception thrown by one provider propagates out of the loop, so providers later in the
     * list miss that call; the same holds for every dispatch method below.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (ITrackingProvider provider : m_providers) provider.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (ITrackingProvider provider : m_providers) provider.onStart();
    }

    public void onResume() {
        for (ITrackingProvider provider : m_providers) provider.onResume();
    }

    public void onPause() {
        for (ITrackingProvider provider : m_providers) provider.onPause();
    }

    public void onStop() {
        for (ITrackingProvider provider : m_providers) provider.onStop();
    }

    public void onDestroy() {
        for (ITrackingProvider provider : m_providers) provider.onDestroy();
    }

    public void onEventSocialLogin(String userId, String androidId) {
        for (ITrackingProvider provider : m_providers) provider.onEventSocialLogin(userId, androidId);
    }

    /**
     * revenue stays a float here; FirebaseTrackingProvider turns it into a double through its
     * decimal text.
     */
    public void onEventPurchase(String productId, String purchaseId, float revenue, String currencyType, String userId, String androidId) {
        for (ITrackingProvider provider : m_providers) provider.onEventPurchase(productId, purchaseId, revenue, currencyType, userId, androidId);
    }

    public void onEventLevelRecord(String playerLevel, String userId, String androidId) {
        for (ITrackingProvider provider : m_providers) provider.onEventLevelRecord(playerLevel, userId, androidId);
    }

    public void onEventCommon(String eventName, HashMap<String, String> properties) {
        for (ITrackingProvider provider : m_providers) provider.onEventCommon(eventName, properties);
    }

    /**
     * strJsonKVList goes out as the raw string and each provider parses it;
     * FirebaseTrackingProvider uses JSONUtils.stringToMap, so malformed JSON there adds no extra
     * pairs.
     */
    public void onEventCommonNew(String eventName, String label, String strJsonKVList) {
        for (ITrackingProvider provider : m_providers) provider.onEventCommonNew(eventName, label, strJsonKVList);
    }

    public void setProperty(String propertyName, String propertyValue, String strJsonKVList) {
        for (ITrackingProvider provider : m_providers) provider.setProperty(propertyName, propertyValue, strJsonKVList);
    }
}

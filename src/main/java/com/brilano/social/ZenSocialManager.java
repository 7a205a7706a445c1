/*
 * Holds the social adapters in one process-wide instance and forwards each activity lifecycle
 * call, new intent and activity result to all of them, one after another on the calling thread.
 */
package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each lifecycle call to every registered social adapter, in the order they were registered.
 */
public class ZenSocialManager {

    private static final ZenSocialManager s_instance = new ZenSocialManager();

    // Adapters are registered on the SDK thread.
    private final List<ZenSocialSDKAdapter> m_adapters = new CopyOnWriteArrayList<ZenSocialSDKAdapter>();
    private ZenGameListener m_gameListener = null;

    /**
     * Built when the class loads, so every caller shares one list of adapters.
     */
    public static ZenSocialManager getInstance() {
        return s_instance;
    }

    public void setGameListener(ZenGameListener listener) {
        m_gameListener = listener;
    }

    /**
     * Nothing is removed, and an adapter registered twice gets every call twice.
     */
    public void RegisterSocialManager(ZenSocialSDKAdapter adapter) {
        m_adapters.add(adapter);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Each loop walks a snapshot of the list, so an adapter registered during a call is
        // reached from the next call on.
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onStart();
    }

    public void onResume() {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onResume();
    }

    public void onPause() {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onPause();
    }

    public void onStop() {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onStop();
    }

    public void onDestroy() {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onDestroy();
    }

    /**
     * Every adapter sees every activity result, whatever its requestCode, so each adapter has to
     * pick out its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (ZenSocialSDKAdapter adapter : m_adapters) adapter.onNewIntent(intent);
    }
}

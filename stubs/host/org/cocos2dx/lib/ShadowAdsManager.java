// The game's side of AdsManager's `native` method (the engine, org.cocos2dx.lib) under
// Robolectric: each call is printed and recorded in GameCalls.
package org.cocos2dx.lib;

import com.peltavo.newads.AdsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsManager.class)
public class ShadowAdsManager {
    @Implementation
    protected static void CallbackEntry(String cbInfo) {
        GameCalls.record("CallbackEntry", cbInfo);
    }
}

// The game's side of ZenSDK's `native` methods (the engine, org.cocos2dx.lib) under Robolectric:
// each call is printed and recorded in GameCalls.
package org.cocos2dx.lib;

import com.brilano.zensdk.ZenSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenSDK.class)
public class ShadowZenSDK {
    @Implementation
    protected static void setUrlParameters(String params) {
        GameCalls.record("setUrlParameters", params);
    }

    @Implementation
    protected static void OnAccountPickerResult(int result, String user) {
        GameCalls.record("OnAccountPickerResult", result, user);
    }

    @Implementation
    protected static void OnNativeShareResult(int result, String packageName) {
        GameCalls.record("OnNativeShareResult", result, packageName);
    }

    @Implementation
    protected static void OnRewardedVideoBegin() {
        GameCalls.record("OnRewardedVideoBegin");
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        GameCalls.record("OnRewardedVideoEnd");
    }

    @Implementation
    protected static void OnRewardedVideoFinished() {
        GameCalls.record("OnRewardedVideoFinished");
    }

    @Implementation
    protected static void OnIsDomainAvailable(String domain, boolean isAvailable) {
        GameCalls.record("OnIsDomainAvailable", domain, isAvailable);
    }

    @Implementation
    protected static void callJS(String key, String value) {
        GameCalls.record("callJS", key, value);
    }

    @Implementation
    protected static void openAppByRewardKey(String v) {
        GameCalls.record("openAppByRewardKey", v);
    }
}

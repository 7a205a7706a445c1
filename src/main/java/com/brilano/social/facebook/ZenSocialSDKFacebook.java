package com.brilano.social.facebook;

import android.app.Activity;

import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.zensdk.ZenLog;

/**
 * The Facebook adapter. Nothing is asked of Facebook beyond registering it, so it has only the
 * empty lifecycle hooks.
 */
public class ZenSocialSDKFacebook extends ZenSocialSDKAdapter {

    private static final String TAG = "ZenSocialSDKFacebook";

    @Override
    public void init(Object config, Activity activity) {
        ZenLog.print(TAG, "init");
    }
}

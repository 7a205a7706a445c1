package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social network's SDK. ZenSocialManager hands every lifecycle call to each registered adapter;
 * an adapter that needs none leaves the empty hooks.
 */
public abstract class ZenSocialSDKAdapter {

    /**
     * config is the adapter's own config class.
     */
    public abstract void init(Object config, Activity activity);

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}
}

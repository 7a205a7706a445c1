package com.peltavo.newads;

/**
 * An interstitial or rewarded ad unit of one channel.
 */
public interface AdChannelItemInterface {

    void cacheAdInterface();

    void showAdInterface();

    boolean isShowing();

    boolean isLoading();

    boolean isReady();

    void onDestroy();

    void onPause();

    void onResume();

    String getChannelName();

    String getUnitId();
}

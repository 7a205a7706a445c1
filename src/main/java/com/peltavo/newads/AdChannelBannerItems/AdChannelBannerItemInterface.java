package com.peltavo.newads.AdChannelBannerItems;

/**
 * A banner ad unit of one channel.
 */
public interface AdChannelBannerItemInterface {

    boolean isReady();

    boolean cacheAdBannerInterface();

    boolean showAdBannerInterface();

    boolean hideAdBannerInterface();
}

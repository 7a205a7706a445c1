/*
 * Turns a channel name into the concrete item class for each ad kind. "max" gives interstitial and
 * rewarded items, and "admob" gives banner items. Any other name gives null, which AdsManager
 * treats as nothing to register.
 */
package com.peltavo.newads;

import android.app.Activity;

import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItemAdmob;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelItems.AdChannelItemMax;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemMax;

public class ChannelItemFactory {


    public static AdChannelItem createChannelItem(Activity currentActivity, String channelName, String unitId) {
        AdChannelItem channelItem = null;

        // A switch on a String throws NullPointerException when channelName is null, so a null
        // channel fails here instead of returning null.
        switch (channelName) {
            case "max":
                channelItem = new AdChannelItemMax(currentActivity, channelName, unitId);
                break;


        }

        return channelItem;
    }

    public static AdChannelRvItem createChannelRvItem(Activity currentActivity, String channelName, String unitId) {

        AdChannelRvItem channelItem = null;

        // Only "max" is handled for rewarded video; any other name leaves channelItem null.
        switch (channelName) {
            case "max":
                channelItem = new AdChannelRvItemMax(currentActivity, channelName, unitId);
                break;

        }

        return channelItem;
    }

    public static AdChannelBannerItem createChannelBannerItem(Activity currentActivity, String channelName, String unitId) {

        AdChannelBannerItem channelItem = null;

        // Banners accept only "admob", so "max" returns null here even though it works for the
        // other two kinds.
        switch (channelName) {
            case "admob":
                channelItem = new AdChannelBannerItemAdmob(currentActivity, channelName, unitId);
                break;

        }

        return channelItem;
    }
}

package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels to create and the activity they work with. Nothing is created unless enable is
 * set.
 */
public class ZenPaymentChannelManagerConfig {
    public boolean enable = false;
    public Activity context = null;
    public List<ZenPaymentChannelConfig> channelConfigs = new ArrayList<ZenPaymentChannelConfig>();

    public void AddChannelConfig(ZenPaymentChannelConfig config) {
        channelConfigs.add(config);
    }
}

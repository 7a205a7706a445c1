/*
 * Declares what a store channel implements: setup with config, activity and listener, the activity
 * lifecycle hooks that ZenPaymentChannelManager forwards to every channel, and the store requests
 * it sends only to the selected one.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A store's payment channel. Results of the requests reach the listener given to init.
 */
public abstract class ZenPaymentChannelBase {

    /**
     * Zero until SetPaymentChannel stores a value.
     */
    protected int m_paymentChannel = 0;

    public void SetPaymentChannel(int paymentChannel) {
        m_paymentChannel = paymentChannel;
    }

    public abstract void init(ZenPaymentChannelConfig config, Activity context, ZenPaymentListener listener);

    public abstract ZenPaymentChannelConfig getConfig();

    public abstract String getPaymentChannelName();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    /**
     * The manager passes every activity result to every channel and ignores this return value, so
     * each channel has to check requestCode itself.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void requestProducts(String[] arrSkus, String strExtra);

    public abstract void purchase(String strSku);

    public abstract void consume(String purchaseId);

    public abstract void getUnverifiedReceiptList();

    public abstract void getRecentHistoryReceiptList();

    public abstract boolean isPurchaseServiceValid();

    public abstract void reconnectService();

    public abstract boolean isSubscriptionsSupported();
}

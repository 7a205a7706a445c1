/*
 * Connects the game to the store channels: createChannelsFromConfig builds a Google Play channel
 * for each Google Play config and registers this manager as its listener, store requests go to the
 * one selected channel, and lifecycle calls fan out to all created channels. Listener callbacks
 * are turned into JSON by json, purchaseJson and purchasesJson, then sendToGame queues callJS on
 * the GL thread. Until channels are created, each request is logged and dropped and the boolean
 * queries answer false.
 */
package com.brilano.paymentsmall;

import android.content.Intent;
import android.os.Bundle;

import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.payment.ZenPaymentChannelGooglePlay;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the payment channels. Requests go to the selected channel; lifecycle calls reach every
 * channel. Each result a channel reports goes to the game as callJS(listener method name, JSON of
 * its arguments) on the GL thread; a null list or purchase is sent as JSON null.
 */
public class ZenPaymentChannelManager implements ZenPaymentListener {

    private static final String TAG = "ZenPaymentChannelManager";

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final ZenPaymentChannelManager s_instance = new ZenPaymentChannelManager();

    // Channels are added on the SDK thread and used from the UI and GL threads.
    private final List<ZenPaymentChannelBase> m_channels = new CopyOnWriteArrayList<ZenPaymentChannelBase>();
    /**
     * volatile so the UI and GL threads see the channel chosen in createChannelsFromConfig on the
     * SDK thread.
     */
    private volatile ZenPaymentChannelBase m_selectedChannel = null;

    public static ZenPaymentChannelManager getInstance() {
        return s_instance;
    }

    /**
     * Google Play is the only store with a channel here; any other config is logged and skipped.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        // With payment disabled nothing is created, so every later request finds no selected
        // channel and is dropped.
        if (!config.enable) {
            ZenLog.print(TAG, "payment is disabled, no channel is created");
            return;
        }
        for (ZenPaymentChannelConfig channelConfig : config.channelConfigs) {
            if (!(channelConfig instanceof ZenPaymentChannelConfigGooglePlay)) {
                ZenLog.print(TAG, "no payment channel for " + channelConfig.getClass().getName());
                continue;
            }
            // Each Google Play config gets its own channel; two such configs give two channels,
            // both receiving the lifecycle calls.
            ZenPaymentChannelBase channel = new ZenPaymentChannelGooglePlay();
            // init runs before the channel joins m_channels, so the lifecycle loops only reach
            // channels that have been through init.
            channel.init(channelConfig, config.context, this);
            m_channels.add(channel);
            // With several selected configs the last wins: configs [A selected, B selected] leave
            // B selected; with none, the selection stays as it was, null on the first call.
            if (channelConfig.selected) {
                m_selectedChannel = channel;
            }
            ZenLog.print(TAG, "payment channel " + channel.getPaymentChannelName() + " created, selected: " + channelConfig.selected);
        }
    }

    /**
     * Logs on each call that finds nothing selected; callers then skip the request or answer
     * false.
     */
    private ZenPaymentChannelBase getSelectedChannel() {
        if (m_selectedChannel == null) {
            ZenLog.print(TAG, "no payment channel is selected");
        }
        return m_selectedChannel;
    }

    public void requestProducts(String[] arrSkus, String strExtra) {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.requestProducts(arrSkus, strExtra);
    }

    public void purchase(String strSku) {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.purchase(strSku);
    }

    public void consume(String purchaseId) {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.consume(purchaseId);
    }

    public void getUnverifiedReceiptList() {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.getUnverifiedReceiptList();
    }

    public void getRecentHistoryReceiptList() {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.getRecentHistoryReceiptList();
    }

    public void reconnectService() {
        ZenPaymentChannelBase channel = getSelectedChannel();
        if (channel != null) channel.reconnectService();
    }

    public boolean isPurchaseServiceValid() {
        ZenPaymentChannelBase channel = getSelectedChannel();
        return channel != null && channel.isPurchaseServiceValid();
    }

    public boolean isSubscriptionsSupported() {
        ZenPaymentChannelBase channel = getSelectedChannel();
        return channel != null && channel.isSubscriptionsSupported();
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenPaymentChannelBase channel : m_channels) channel.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (ZenPaymentChannelBase channel : m_channels) channel.onStart();
    }

    public void onResume() {
        for (ZenPaymentChannelBase channel : m_channels) channel.onResume();
    }

    public void onPause() {
        for (ZenPaymentChannelBase channel : m_channels) channel.onPause();
    }

    public void onStop() {
        for (ZenPaymentChannelBase channel : m_channels) channel.onStop();
    }

    /**
     * Spelled onDestory here; it forwards to each channel's onDestroy.
     */
    public void onDestory() {
        for (ZenPaymentChannelBase channel : m_channels) channel.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenPaymentChannelBase channel : m_channels) channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (ZenPaymentChannelBase channel : m_channels) channel.onNewIntent(intent);
    }

    @Override
    public void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String error, String extra) {
        // A null list stays null and becomes JSON null; an empty list becomes []. One product
        // gives
        // {"result":0,"products":[{"sku":...,"title":...,"price":...,"description":...}],"error":"","extra":...}.
        JSONArray array = null;
        if (products != null) {
            array = new JSONArray();
            for (ZenPaymentSkuData p : products) {
                array.put(json("sku", p.sku, "title", p.title, "price", p.price, "description", p.description));
            }
        }
        sendToGame("onReceiveProducts", json("result", result, "products", array, "error", error, "extra", extra));
    }

    @Override
    public void onPurchaseFinished(int result, ZenPaymentPurchaseData purchase, String error) {
        // A null purchase becomes JSON null through purchaseJson.
        sendToGame("onPurchaseFinished", json("result", result, "purchase", purchaseJson(purchase), "error", error));
    }

    @Override
    public void onConsume(int result, String error) {
        sendToGame("onConsume", json("result", result, "error", error));
    }

    @Override
    public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchases, String error) {
        sendToGame("onGetUnverifiedReceiptList", json("purchases", purchasesJson(purchases), "error", error));
    }

    @Override
    public void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchases, String error) {
        sendToGame("onGetSubscriptionList", json("purchases", purchasesJson(purchases), "error", error));
    }

    @Override
    public void onGetRecentHistroyReceiptList(List<ZenPaymentPurchaseData> purchases, String error) {
        // The game hears this as onGetRecentHistoryReceiptList, not under the listener method's
        // spelling.
        sendToGame("onGetRecentHistoryReceiptList", json("purchases", purchasesJson(purchases), "error", error));
    }

    @Override
    public void onError(String error) {
        // Sent to the game as onPaymentError rather than onError.
        sendToGame("onPaymentError", json("error", error));
    }

    /**
     * Null stays null so the game sees JSON null rather than an empty list [].
     */
    private static JSONArray purchasesJson(List<ZenPaymentPurchaseData> purchases) {
        if (purchases == null) return null;
        JSONArray array = new JSONArray();
        for (ZenPaymentPurchaseData p : purchases) array.put(purchaseJson(p));
        return array;
    }

    /**
     * ZenPaymentPurchaseData fields start as "", so a field a channel never set comes out as ""
     * rather than null.
     */
    private static JSONObject purchaseJson(ZenPaymentPurchaseData p) {
        if (p == null) return null;
        return json("productId", p.productId, "purchaseId", p.purchaseId, "signature", p.signature, "receipt", p.receipt);
    }

    /**
     * Builds a JSON object from key, value pairs in order; a null value is kept as JSON null.
     */
    private static JSONObject json(Object... keysAndValues) {
        // Arguments must alternate String key and value, so their count must be even. Example:
        // json("result", 1, "error", "") gives {"result":1,"error":""}.
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // wrap turns a null value into JSONObject.NULL, so put keeps the key instead of
                // removing it.
                json.put((String) keysAndValues[i], JSONObject.wrap(keysAndValues[i + 1]));
            }
        } catch (JSONException e) {
            ZenLog.print(TAG, "json: " + e);
        }
        return json;
    }

    /**
     * The JSON is logged here but serialised only when the runnable runs on the GL thread; each
     * caller builds a new object and never touches it again.
     */
    private static void sendToGame(final String event, final JSONObject json) {
        ZenLog.print(TAG, event + " " + json);
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                ZenSDK.callJS(event, json.toString());
            }
        });
    }
}

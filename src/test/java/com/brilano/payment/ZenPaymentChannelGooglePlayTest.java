/*
 * Robolectric tests run the game's payment calls through ZenSDKJNIBridge, the channel manager and
 * the Google Play channel down to a BillingClient, whose requests are read back from its log tag.
 * They then check the JSON events the game hears. Each test starts a host and clears the recorded
 * game calls and the log, so heardAll lists only that test's events in order and store() only its
 * store requests. Some tests set the channel's private fields to force a disconnected state, or
 * call its purchases listener directly.
 */
package com.brilano.payment;

import static com.brilano.zensdk.Bridge.field;
import static com.brilano.zensdk.Bridge.heardAll;
import static com.brilano.zensdk.Bridge.logs;
import static com.brilano.zensdk.Bridge.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.zensdk.ZenSDKJNIBridge;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The game's payment calls through the manager and the Google Play channel to the store. */
@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelGooglePlayTest {

    @Before
    public void startGame() throws Exception {
        Host.start();
        // Clearing after start keeps the startup's own calls and logs out of the assertions.
        GameCalls.clear();
        ShadowLog.clear();
    }

    /** What the store stand-in logged it was asked. */
    private static String store() {
        return logs("BillingClient");
    }

    @Test
    public void gameBuysThroughTheStore() throws Exception {
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        assertTrue(ZenSDKJNIBridge.isSubscriptionsSupported());
        ZenSDKJNIBridge.GetProductsInfo("[\"coins.small\",\"coins.large\"]", "shop");
        // The answer arrives asynchronously, so each request is followed by Host.settle before the
        // events are read.
        Host.settle();
        JSONObject products = heardAll("onReceiveProducts").get(0);
        assertEquals(0, products.getInt("result"));
        assertEquals("shop", products.getString("extra"));
        JSONObject small = products.getJSONArray("products").getJSONObject(0);
        // Each product is flattened to sku, title, price and description, and the products come
        // back in the order the SKUs were requested.
        assertEquals("coins.small Small Coin Pack $0.99 500 coins", small.getString("sku") + " " + small.getString("title")
                + " " + small.getString("price") + " " + small.getString("description"));
        assertEquals("coins.large", products.getJSONArray("products").getJSONObject(1).getString("sku"));

        ZenSDKJNIBridge.Purchase("coins.small");
        Host.settle();
        assertTrue(store().contains("launchBillingFlow coins.small: BillingResult(0)"));
        // The billing flow launches with response code 0, yet the game hears USER_CANCELED both as
        // the result and inside the error JSON, since no purchase completes.
        JSONObject unpaid = heardAll("onPurchaseFinished").get(0);
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, unpaid.getInt("result"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, new JSONObject(unpaid.getString("error")).getInt("errorCode"));
    }

    @Test
    public void productsAskedWhileTheStoreConnectsArriveOnceConnected() throws Exception {
        ZenPaymentChannelGooglePlay channel = field(ZenPaymentChannelManager.getInstance(), "m_selectedChannel");
        // Forcing the channel to disconnected before onCreate makes the product request arrive
        // while the connection is still being set up.
        setField(channel, "mIsServiceConnected", false);
        channel.onCreate(null);
        ZenSDKJNIBridge.GetProductsInfo("[\"coins.small\"]", "early");
        Host.settle();
        // Exactly one answer with result 0 and no payment error shows the request waited for the
        // connection instead of failing or being answered twice.
        assertEquals(1, heardAll("onReceiveProducts").size());
        assertEquals(0, heardAll("onReceiveProducts").get(0).getInt("result"));
        assertEquals(0, heardAll("onPaymentError").size());
    }

    @Test
    public void productsComeFromTheCacheOrTheStoreByType() throws Exception {
        ZenSDKJNIBridge.GetProductsInfo("[\"coins.small\",\"coins.large\"]", "first");
        Host.settle();
        // Clearing the log here isolates the second request: no querySkuDetailsAsync means it was
        // served from the cache, even though the SKUs come in the other order and the extra tag is
        // new.
        ShadowLog.clear();
        ZenSDKJNIBridge.GetProductsInfo("[\"coins.large\",\"coins.small\"]", "again");
        Host.settle();
        assertFalse(store().contains("querySkuDetailsAsync"));
        JSONObject cached = heardAll("onReceiveProducts").get(1);
        assertEquals("again", cached.getString("extra"));
        assertEquals("coins.large", cached.getJSONArray("products").getJSONObject(0).getString("sku"));

        // unknown SKU: the store finds nothing, the game hears the failure with the store's code
        ZenSDKJNIBridge.GetProductsInfo("[\"gems.huge\"]", "unknown");
        // a batch holding a subscription is asked as subscriptions: the in-app SKU is not found
        ZenSDKJNIBridge.GetProductsInfo("[\"noads\",\"vip.monthly.sub\"]", "subs");
        Host.settle();
        JSONObject unknown = heardAll("onReceiveProducts").get(2);
        // result 1 with null products is the failure shape, while errorCode stays OK because the
        // store call itself succeeded and only found no such SKU.
        assertEquals(1, unknown.getInt("result"));
        assertTrue(unknown.isNull("products"));
        assertEquals(BillingClient.BillingResponseCode.OK, new JSONObject(unknown.getString("error")).getInt("errorCode"));
        JSONObject subs = heardAll("onReceiveProducts").get(3);
        assertEquals(0, subs.getInt("result"));
        // Because the batch contains a subscription, the whole batch is queried as subs, so only
        // vip.monthly.sub comes back and noads is dropped.
        assertEquals(1, subs.getJSONArray("products").length());
        assertEquals("vip.monthly.sub", subs.getJSONArray("products").getJSONObject(0).getString("sku"));
        assertTrue(store().contains("querySkuDetailsAsync subs [noads, vip.monthly.sub]"));
    }

    @Test
    public void subscriptionPurchaseEndsUnpaidAndOwnedQueriesAreEmpty() throws Exception {
        ZenSDKJNIBridge.Purchase("vip.monthly.sub");
        ZenSDKJNIBridge.Consume("token-not-owned");
        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        ZenSDKJNIBridge.GetRecentHistoryReceiptList();
        ZenSDKJNIBridge.reconnectService();
        Host.settle();
        assertTrue(store().contains("querySkuDetailsAsync subs [vip.monthly.sub]"));
        assertTrue(store().contains("launchBillingFlow vip.monthly.sub: BillingResult(0)"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, heardAll("onPurchaseFinished").get(0).getInt("result"));

        JSONObject consume = heardAll("onConsume").get(0);
        // A token the account does not own comes back as result 1, with ITEM_NOT_OWNED inside the
        // error JSON.
        assertEquals(1, consume.getInt("result"));
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, new JSONObject(consume.getString("error")).getInt("errorCode"));

        // Each of the three list answers, subscriptions included, must be an empty purchases array
        // with an empty error string; the list name is the assertion message, so a failure says
        // which one.
        for (String list : Arrays.asList("onGetUnverifiedReceiptList", "onGetSubscriptionList", "onGetRecentHistoryReceiptList")) {
            JSONObject answer = heardAll(list).get(0);
            assertEquals(list, 0, answer.getJSONArray("purchases").length());
            assertEquals(list, "", answer.getString("error"));
        }
        assertTrue(store().contains("startConnection"));
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());

        // disconnected, the reconnection fails (no client); a later retry of the same token still consumes
        Object channel = field(ZenPaymentChannelManager.getInstance(), "m_selectedChannel");
        Object client = field(channel, "mBillingClient");
        // With no connection and no client, the first consume cannot reach the store. Restoring
        // the client lets the retry with the same token reach consumeAsync, and the game hears one
        // onConsume per attempt.
        setField(channel, "mIsServiceConnected", false);
        setField(channel, "mBillingClient", null);
        ZenSDKJNIBridge.Consume("tok-retry");
        Host.settle();
        setField(channel, "mBillingClient", client);
        ZenSDKJNIBridge.Consume("tok-retry");
        Host.settle();
        assertTrue(store().contains("consumeAsync tok-retry"));
        assertEquals(2, heardAll("onConsume").size());
    }

    @Test
    public void paidPurchasesReachTheGameAndSubscriptionsAreAcknowledged() throws Exception {
        Object channel = field(ZenPaymentChannelManager.getInstance(), "m_selectedChannel");
        Object client = field(channel, "mBillingClient");
        PurchasesUpdatedListener store = field(client, "mListener");
        String coins = "{\"orderId\":\"GPA.1\",\"productId\":\"coins.large\",\"purchaseToken\":\"tok-coins\",\"purchaseState\":0,\"acknowledged\":false}";
        String vip = "{\"orderId\":\"GPA.2\",\"productIds\":[\"vip.monthly.sub\"],\"purchaseToken\":\"tok-vip\",\"purchaseState\":0,\"acknowledged\":false}";
        String pending = "{\"orderId\":\"GPA.3\",\"productId\":\"noads\",\"purchaseToken\":\"tok-pending\",\"purchaseState\":4}";
        // Calling the listener directly reports three purchases at once; the one in purchaseState
        // 4 is expected to produce no onPurchaseFinished, leaving two.
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(new Purchase(coins, "sig-1"), new Purchase(vip, "sig-2"), new Purchase(pending, "sig-3")));
        Host.settle();

        List<JSONObject> finished = heardAll("onPurchaseFinished");
        assertEquals(2, finished.size());
        JSONObject first = finished.get(0);
        assertEquals(0, first.getInt("result"));
        JSONObject purchase = first.getJSONObject("purchase");
        // The game's purchase object carries productId, the orderId as purchaseId, the signature,
        // and the original JSON unchanged as receipt.
        assertEquals("coins.large GPA.1 sig-1", purchase.getString("productId") + " " + purchase.getString("purchaseId")
                + " " + purchase.getString("signature"));
        assertEquals(coins, purchase.getString("receipt"));
        // The subscription's id is taken from its productIds array, since that JSON has no
        // productId.
        assertEquals("vip.monthly.sub", finished.get(1).getJSONObject("purchase").getString("productId"));
        // Only the subscription is acknowledged; the coins purchase gets no acknowledgePurchase
        // from the channel.
        assertTrue(store().contains("acknowledgePurchase tok-vip"));
        assertFalse(store().contains("acknowledgePurchase tok-coins"));
    }
}

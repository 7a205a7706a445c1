/*
 * Connects the app's payment layer to Google Play Billing. onCreate builds one BillingClient, and
 * most store requests go through executeServiceRequest, which runs a request at once when
 * connected or queues it until the connection setup finishes. Product queries, purchases,
 * consumption and receipt lookups answer through the ZenPaymentListener stored by init: status 0
 * means success, and failures pass a JSON string with errorCode, sometimes with subErrType or
 * type. Purchase results arrive in onPurchasesUpdated, which also receives results forwarded by
 * checkOldOrders and acknowledges unacknowledged subscription purchases. A sku counts as a
 * subscription only when it ends in ".sub". init must run before onCreate, because onCreate builds
 * the client from the activity that init stores.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase implements PurchasesUpdatedListener {

    static final int RC_REQUEST = 999;

    public static String TAG = "ZenPaymentGooglePlay";

    protected Activity m_activity;
    protected ZenPaymentListener m_listener;
    /**
     * Set by init through a cast to the Google Play subtype and handed back unchanged by
     * getConfig.
     */
    protected ZenPaymentChannelConfigGooglePlay m_config;

    protected ReceiptRecords m_receipts = null;

    // The helper object
    private BillingClient mBillingClient;
    
    // Is setup done?
    private volatile boolean mIsServiceConnected = false;
    // {executeOnSuccess, executeOnFail} of each request waiting for the setup under way; empty
    // while no connection is being set up.
    private final List<Runnable[]> mPendingConnectActions = new ArrayList<>();

    /**
     * Set once a product query returns at least one sku detail; nothing in this class clears it.
     */
    protected boolean mReceivedProducts = false;
    /**
     * Sku of the most recent purchase call. onPurchasesUpdated uses it on ITEM_ALREADY_OWNED to
     * look up history for this sku. It is never cleared, so the lookup always uses the last sku
     * passed to purchase; the empty default turns the lookup off.
     */
    protected String m_strLastSku = "";
    //缓存查询商品列表数据
    private HashMap<String, SkuDetails> skuAllMap;
    
    // If self-consume is in progress, each purchase that we request will be kept
    // here until the consumption is complete.
    private Set<String> mTokensToBeConsumed;
    
    /**
     * Passes a fixed channel number to the base class. The billing client is not built here but in
     * onCreate.
     */
    public ZenPaymentChannelGooglePlay() {
        super();
        SetPaymentChannel(10000);
    }
    
    /**
     * Must run before onCreate and before any request. The cast throws ClassCastException for any
     * other config type. The empty product cache created here is read without a null check by
     * requestProducts and purchase.
     */
    @Override
    public void init(ZenPaymentChannelConfig config, Activity context, ZenPaymentListener listener) {
        m_config = (ZenPaymentChannelConfigGooglePlay)config;
        m_activity = context;
        m_listener = listener;
        m_receipts = new ReceiptRecords(context, "googleplay_receipts");
        //缓存查询商品列表数据
        skuAllMap = new HashMap<>();
    }
    @Override
    public void onStart() {
    }

    /**
     * Implementation of Activity onCreate; create the BillingManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering this object as the listener sends every billing-flow result to
        // onPurchasesUpdated. enablePendingPurchases lets the store report purchases that are
        // still pending, which the result handlers skip until they reach PURCHASED.
        Log.d(TAG, "Google Play IAP plugin onCreate");

        try {
            mBillingClient = BillingClient.newBuilder(m_activity).setListener(this)
                    .enablePendingPurchases()
                    .build();

            // Connects eagerly with no follow-up actions. Requests made before setup finishes join
            // its pending list instead of starting their own setup.
            startServiceConnection();
            
        } catch (Exception e) {
            if (e != null) {
                Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects with no follow-up action on either outcome.
     */
    public void startServiceConnection() {
        startServiceConnection(null, null);
    }
    
    /**
     * Connects and runs executeOnSuccess only if setup succeeds; nothing runs on failure.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * Start a service connection; reports the error code when setup fails
     * @param executeOnSuccess run once the connection is set up
     * @param executeOnFail run when there is no client or setup fails
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        // With no client, the failure action runs at once on the calling thread. Nothing is
        // queued, and onError is not called.
        if (mBillingClient ==null ) {
            if (executeOnFail != null)
                executeOnFail.run();
            return;
        }

        // A request made while a setup is under way waits for that setup instead of starting a
        // second one, which the client would refuse.
        synchronized (mPendingConnectActions) {
            // Example: purchase and consume are both called while disconnected. purchase adds its
            // pair, the size becomes 1, and it starts the connection. consume adds its pair, the
            // size becomes 2, and it returns. When setup succeeds, both success actions run in the
            // order they were added.
            mPendingConnectActions.add(new Runnable[] {executeOnSuccess, executeOnFail});
            if (mPendingConnectActions.size() > 1)
                return;
        }

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The pending pairs are copied and cleared under the lock, then run outside it. An
                // action, or a request made later, that needs a new connection therefore starts a
                // fresh setup instead of joining the one that just finished.
                int response = billingResult.getResponseCode();
                final List<Runnable[]> actions;
                synchronized (mPendingConnectActions) {
                    actions = new ArrayList<>(mPendingConnectActions);
                    mPendingConnectActions.clear();
                }
                Log.d(TAG, "Setup finished. Response code: " + response);

                // The flag is set before the waiting actions run, so an action that calls
                // executeServiceRequest runs directly instead of queueing again.
                if (response == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    
                    // Run each waiting executeOnSuccess
                    for (Runnable[] action : actions)
                        if (action[0] != null)
                            action[0].run();
                    
                } 
                else {
                    // 抛出连接的错误码
                    try {
                        // One connect error goes to onError per failed setup, however many
                        // requests were waiting. Exceptions from building the JSON or from the
                        // listener are caught so that the failure actions below still run.
                        JSONObject callbackObj = new JSONObject();
                        callbackObj.put("type", "connect");
                        callbackObj.put("errorCode", response);
                        m_listener.onError(callbackObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Run each waiting executeOnFail
                    for (Runnable[] action : actions)
                        if (action[1] != null)
                            action[1].run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest set up the connection
                // again. The pending list is not touched here.
                mIsServiceConnected = false;
            }
        });
    }
    /**
     * Reports every history record whose first sku equals strSku as a successful purchase. With
     * several matches the listener gets several callbacks; with none, or with a non-OK result, it
     * gets none. It calls the client directly instead of waiting for a connection. strSku must be
     * non-null because equals is called on it.
     */
    public void checkHistoryOrder(final String strSku){
        if (mBillingClient == null) return;
        // History is queried for one product type, chosen by the same ".sub" suffix rule as
        // everywhere else.
        String productType = BillingClient.ProductType.INAPP;
        if (isSubscriptionSku(strSku)) {
            productType = BillingClient.ProductType.SUBS;
        }
        mBillingClient.queryPurchaseHistoryAsync(productType,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        int response = billingResult.getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK && purchasesList!=null){
                            for (int i = 0; i < purchasesList.size(); i++) {
                                PurchaseHistoryRecord purchaseData = purchasesList.get(i);
                                if(purchaseData.getSkus().size()>0 && strSku.equals(purchaseData.getSkus().get(0))) {
                                    m_listener.onPurchaseFinished(0, CreatePurchaseFromRecord(purchaseData), "");
                                }
                            }  
                        } 
                    }
                });
    }

    /**
     * Re-reports the current INAPP purchases through onPurchasesUpdated, so owned purchases that
     * are not yet consumed reach onPurchaseFinished again with status 0. It calls the client
     * directly instead of waiting for a connection.
     */
    public void checkOldOrders(){
        if (mBillingClient == null) return;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The real result code is replaced with OK. A failed query reports no error, and
                // its list, if non-null, is handled as a success list, where only PURCHASED
                // entries are reported.
                onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),list);
            }
        };
        mBillingClient.queryPurchasesAsync(queryPurchasesParams,listener);
    }
    
    /**
     * Implementation of an executeServiceRequest runner.
     * Executes the runnable.
     * 
     * If googleplay service is not connected, try connect it and if success, run the action.
     */
    private void executeServiceRequest(Runnable action) {
        // Same as the two-argument form, but with nothing to run when setup fails.
        executeServiceRequest(action, null);
    }

    /**
     * When setup fails, the deferred action never runs and executeOnFail does. The caller hears
     * only the connect error sent to onError.
     */
    private void executeServiceRequest(Runnable action, Runnable executeOnFail) {
        // The volatile flag is read without the lock. When connected, the action runs on the
        // calling thread. Otherwise it runs later, on the setup callback, after a successful
        // connection.
        if (mIsServiceConnected) 
            action.run();
        else
            startServiceConnection(action, executeOnFail);
    }

    /**
     * Implementation of Activity onDestroy; we will free the BillingManager.
     */
    @Override
    public void onDestroy() {
        // Very important to release the resource
        if (mBillingClient != null) {
            // endConnection runs whether the client is ready, still connecting or disconnected.
            mBillingClient.endConnection();
            // Once the client is null, startServiceConnection runs only the failure action and
            // isSubscriptionsSupported returns false.
            mBillingClient = null;
        }
    }
    
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
    
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Returns false because Billing results do not come back through activity results; they arrive
     * in onPurchasesUpdated.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Check if specified sku is subscription type
     * 
     * @param sku
     * @return true if it is type "subs", otherwise false
     */
    private boolean isSubscriptionSku(String sku) {
        // Example: "gold.sub" gives true; "gold.subs", "gold.SUB" and null give false. This suffix
        // alone decides the store product type for queries, purchases and acknowledgement.
        return sku != null && sku.endsWith(".sub");
    }
    
    /**
     * Request all products detail
     */
    @Override
    public void requestProducts(final String[] arrSkus, final String strExtra) {
        // Everything below runs only once a connection exists. If setup fails, the caller gets no
        // onReceiveProducts, only the connect error sent to onError.
        executeServiceRequest(new Runnable() {
            public void run() {
                // Starts an asynchronous re-report of owned INAPP purchases. Those
                // onPurchaseFinished callbacks may arrive before or after the product list.
                checkOldOrders();
                List<ZenPaymentSkuData> arrProducts = new ArrayList<>();
                // The cache answers only when every requested sku is cached. Example: for
                // ["a","b"] with only "a" cached, the flag turns false, the list built from the
                // cache is dropped, and both skus are queried. An empty array leaves the flag true
                // and reports an empty list with status 0.
                boolean blFullCache = true;
                for (int j=0; j<arrSkus.length; ++j) {
                    if (skuAllMap.containsKey(arrSkus[j])) {
                        SkuDetails skuDetails = skuAllMap.get(arrSkus[j]);
                        ZenPaymentSkuData p = new ZenPaymentSkuData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription());
                        arrProducts.add(p);
                    } else {
                        blFullCache = false;
                    }
                }
                if (blFullCache) {
                    m_listener.onReceiveProducts(0, arrProducts, "", strExtra);
                    return;
                }
                boolean result = false;

                List<String> skuList = new ArrayList<String> ();

                // One product type covers the whole batch: any ".sub" sku makes it a SUBS query.
                // Example: ["coins","vip.sub"] queries both skus as subscriptions.
                boolean blHasSub = false;
                for (int i=0; i<arrSkus.length; ++i) {
                    skuList.add(arrSkus[i]);
                    if (isSubscriptionSku(arrSkus[i]))
                        blHasSub = true;
                }
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                if (!blHasSub) {
                    // No subscription
                    result = true;

                    builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                }
                else {
                    // Has subscription
                    if (isSubscriptionsSupported()) {
                        result = true;
                        builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    }
                    else {
                        result = false;
                    }
                }

                // The code -10009 is reported only when the batch holds a subscription sku and the
                // device lacks subscription support; no store query is sent.
                if (!result) {
                    // If subscriptions are not supported, invoke callback and return
                    JSONObject callbackObj = new JSONObject();
                    try {
                        callbackObj.put("errorCode", -10009);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onReceiveProducts(1, null, callbackObj.toString(), strExtra);
                    return;
                }

                // We have queried an array, the order will be delivered in ONE query!
                mBillingClient.querySkuDetailsAsync(builder.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                int response = billingResult.getResponseCode();
                                // An OK response with an empty list is treated as a failure.
                                // Example: the store returns OK and 0 details, so the listener
                                // gets status 1 with errorCode 0.
                                if (response == BillingClient.BillingResponseCode.OK && skuDetailsList!=null && skuDetailsList.size()!=0) {
                                    mReceivedProducts = true;
                                    // add to hashmap
                                    List<ZenPaymentSkuData> arrProducts = new ArrayList<ZenPaymentSkuData>();
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        ZenPaymentSkuData p = new ZenPaymentSkuData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription());
                                        arrProducts.add(p);
                                        //缓存
                                        skuAllMap.put(skuDetails.getSku(), skuDetails);
                                    }

                                    // The list holds only the skus the store returned, in the
                                    // store's order. Requested skus that are missing from the
                                    // answer are left out without an error.
                                    m_listener.onReceiveProducts(0, arrProducts, "", strExtra);
                                    return;
                                } else {
                                    // response failed
                                    JSONObject callbackObj = new JSONObject();
                                    try {
                                        callbackObj.put("errorCode", response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    m_listener.onReceiveProducts(1, null, callbackObj.toString(), strExtra);
                                    return;
                                }
                            }
                        });
            }
        });
    }
    
    /**
     * 根据商品ID和查询到的商品细节发送购买请求
     */
    @Override
    public void purchase(final String strSku) {
        // If setup fails, the caller gets no onPurchaseFinished, only the connect error sent to
        // onError.
        executeServiceRequest(new Runnable() {
            public void run() {
                // 根据商品ID发送请求
                try {
                    // 获取查询的商品信息
                    SkuDetailsParams.Builder builder = SkuDetailsParams
                            .newBuilder();
                    
                    // Recorded before the query so that an ITEM_ALREADY_OWNED result in
                    // onPurchasesUpdated can look up this sku's history.
                    m_strLastSku = strSku;

                    List<String> skuList = new ArrayList<String>();
                    skuList.add(strSku);
                    // 根据类型执行不同的查询
                    if (isSubscriptionSku(strSku)) {
                        // The exception jumps to the catch below, which reports -10001 with
                        // subErrType 1.
                        if (isSubscriptionsSupported()) {
                            builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                        }
                        else {
                            throw new Exception("can't support subscription");
                        }
                    }
                    else {
                        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    }

                    // Details are queried on every purchase, even when the sku is cached. The
                    // answer is used to check that the store knows the sku. If it returns null or
                    // an empty list, the callback ends without calling the listener.
                    mBillingClient.querySkuDetailsAsync(builder.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // 获取到商品信息后检查是否成功获取到了商品信息
                                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                        // 发起购买流程，优先使用缓存的商品信息
                                        BillingFlowParams purchaseParams;
                                        // Cached details take precedence over the fresh query
                                        // result when the sku was loaded earlier by
                                        // requestProducts.
                                        if ( skuAllMap.containsKey(strSku)) {
                                            purchaseParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuAllMap.get(strSku))
                                                    .build();
                                        } else {
                                            purchaseParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        }
                                        // OK here means only that the store's purchase screen
                                        // opened. The outcome of the purchase arrives later in
                                        // onPurchasesUpdated. Any other code is reported at once
                                        // as -10002.
                                        BillingResult resultOfLaunch = mBillingClient.launchBillingFlow(m_activity, purchaseParams);
                                        int response = resultOfLaunch.getResponseCode();
                                        // 如果不能成功发送
                                        if (response != BillingClient.BillingResponseCode.OK) {
                                            JSONObject callbackObj = new JSONObject();
                                            try {
                                                callbackObj.put("subErrType", 1);
                                                callbackObj.put("errorCode", -10002);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            m_listener.onPurchaseFinished(1, CreatePurchaseOnlyId(strSku), callbackObj.toString());
                                            return;
                                        }
                                    }
                                }
                            });

                } catch (Exception e) {
                    // This catch covers only failures raised before the query is sent, such as
                    // missing subscription support. Failures inside the asynchronous callback are
                    // handled there.
                    JSONObject callbackObj = new JSONObject();
                    try {
                        callbackObj.put("subErrType", 1);
                        callbackObj.put("errorCode", -10001);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(1, CreatePurchaseOnlyId(strSku), callbackObj.toString());
                    return;
                }
            }
        });
    }
    
    /**
     * purchaseId is used as the purchase token. Example: consume("t1") called twice before the
     * first answer: the second call logs and returns, so the listener hears only one onConsume.
     */
    @Override
    public void consume(final String purchaseId) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<String>();
        }
        else if (mTokensToBeConsumed.contains(purchaseId)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseId);

        // Generating Consume Response listener
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int response = billingResult.getResponseCode();
                // The token is released before either outcome is reported, so a failed consume can
                // be retried with the same token.
                mTokensToBeConsumed.remove(purchaseToken);
                if (response == BillingClient.BillingResponseCode.OK) {
                    // onConsume carries no token, so when several consumes are in flight the
                    // listener cannot tell from this call which one succeeded.
                    m_listener.onConsume(0, "");
                } else {
                    JSONObject callbackObj = new JSONObject();
                    try {
                        callbackObj.put("errorCode", response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onConsume(1, callbackObj.toString());
                    return;
                }
            }
        };
        
        // Service we use; if it can't connect, the token is no longer scheduled, so a retry consumes it
        executeServiceRequest(new Runnable() {
            public void run() {
                // Runs only after a successful connection; the result comes back to
                // onConsumeListener.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseId).build();
                mBillingClient.consumeAsync(consumeParams,onConsumeListener);
            }
        }, new Runnable() {
            public void run() {
                // On connect failure the token is released, and only the connect error reaches
                // onError; onConsume is not called.
                mTokensToBeConsumed.remove(purchaseId);
            }
        });
    }
    
    @Override 
    public void getUnverifiedReceiptList() {
        // Sends two independent queries. INAPP results go to onGetUnverifiedReceiptList, and SUBS
        // results go to onGetSubscriptionList only when subscriptions are supported. The two
        // callbacks can arrive in either order.
        executeServiceRequest(new Runnable() {
            public void run() {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),new PurchasesResponseListener(){
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            //检查购买列表

                            List<ZenPaymentPurchaseData> arrIAPs = new ArrayList<ZenPaymentPurchaseData>();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Pending and other non-PURCHASED entries are left out. An OK
                                // result with no completed purchases still reports an empty list
                                // with an empty error string.
                                if (!purchases.isEmpty()) {
                                    for (int i = 0; i < purchases.size(); i++) {
                                        // Only keep completed purchases
                                        if (purchases.get(i).getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                            continue;

                                        arrIAPs.add(CreatePurchase(purchases.get(i)));
                                    }
                                }

                                m_listener.onGetUnverifiedReceiptList(arrIAPs, "");
                            } else {
                                JSONObject callbackObj = new JSONObject();
                                try {
                                    callbackObj.put("errorCode", billingResult.getResponseCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // On failure the list argument is null, not empty.
                                m_listener.onGetUnverifiedReceiptList(null, callbackObj.toString());
                            }
                        }
                    });
                    // And check subscription if supported
                if (isSubscriptionsSupported()) {
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            List<ZenPaymentPurchaseData> arrSubs = new ArrayList<ZenPaymentPurchaseData>();

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchases != null && !purchases.isEmpty()) {
                                    for (int i = 0; i < purchases.size(); i++) {
                                        // Only keep completed purchases
                                        if (purchases.get(i).getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                            continue;

                                        // An unacknowledged subscription is acknowledged here as
                                        // well as in onPurchasesUpdated. The purchase is added to
                                        // the list whether or not the acknowledgement later
                                        // succeeds; its result is only logged.
                                        if (!purchases.get(i).isAcknowledged()) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                    AcknowledgePurchaseParams.newBuilder()
                                                            .setPurchaseToken(purchases.get(i).getPurchaseToken())
                                                            .build();

                                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        ZenLog.print(TAG, "购买订阅确认成功");
                                                    }
                                                }
                                            };
                                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                        }

                                        arrSubs.add(CreatePurchase(purchases.get(i)));
                                    }
                                }

                                m_listener.onGetSubscriptionList(arrSubs, "");

                            } else {
                                JSONObject callbackObj = new JSONObject();
                                try {
                                    callbackObj.put("errorCode", billingResult.getResponseCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Unlike the INAPP branch, a failed subscription query passes an
                                // empty list, not null, along with the error JSON.
                                m_listener.onGetSubscriptionList(arrSubs, callbackObj.toString());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Query the user's IAP purchase history
     */
    @Override 
    public void getRecentHistoryReceiptList() {
        // Queries only INAPP history; subscription history is not requested here. If setup fails,
        // the listener gets no callback for this request.
        executeServiceRequest(new Runnable() {
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(
                        BillingClient.SkuType.INAPP,
                        new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        int response = billingResult.getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK && purchasesList!=null) {
                            // Parse all records
                            List<ZenPaymentPurchaseData> arrIAPs = new ArrayList<ZenPaymentPurchaseData>();
                            for (int i = 0; i < purchasesList.size(); i++) {
                                PurchaseHistoryRecord purchaseData = purchasesList.get(i);
                                // Each record is reported as is, with no filter on sku or state.
                                arrIAPs.add(CreatePurchaseFromRecord(purchaseData));
                            }

                            m_listener.onGetRecentHistroyReceiptList(arrIAPs, "");
                        } else {
                            // Query history product failed
                            JSONObject callbackObj = new JSONObject();
                            try {
                                callbackObj.put("errorCode", response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            m_listener.onGetRecentHistroyReceiptList(null, callbackObj.toString());
                        }
                    }
                });
            }
        });
    }
    
    @Override
    public ZenPaymentChannelConfig getConfig() {
        return m_config;
    }
    
    /**
     * CreatePurchase, CreatePurchaseOnlyId and CreatePurchaseFromRecord wrap a live purchase, a
     * bare sku or a history record in the same PurchaseDataGooglePlay type, so every listener
     * callback gets one data class.
     */
    private ZenPaymentPurchaseData CreatePurchase(Purchase info) {
        ZenPaymentPurchaseData data = new PurchaseDataGooglePlay(info);
        return data;
    }

    private ZenPaymentPurchaseData CreatePurchaseOnlyId(String sku) {
        ZenPaymentPurchaseData data = new PurchaseDataGooglePlay(sku);
        return data;
    }
    
    private ZenPaymentPurchaseData CreatePurchaseFromRecord(PurchaseHistoryRecord info) {
        ZenPaymentPurchaseData data = new PurchaseDataGooglePlay(info);
        return data;
    }

    /**
     * 当购买流程的状态信息更新的时候这个函数会被调用
     * @param info
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult info, List<Purchase> purchases) {
        // Called by the billing library for purchase-flow results and directly by checkOldOrders
        // with a forced OK result.
        int response = info.getResponseCode();
        // 检查用户点击购买之后, 返回数据信息的代码
        if (response == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 如果谷歌商店支付成功，则可以检查购买成功的信息
            for (int i = 0; i < purchases.size(); i++) {
                // Only the first sku of a purchase decides whether it is treated as a
                // subscription. Consumable purchases are not consumed here; that is left to a
                // later consume call.
                Purchase purchase = purchases.get(i);
                // 只处理已完成的购买
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;

                // Unacknowledged subscriptions are acknowledged; INAPP purchases are not.
                if(purchase.getSkus().size()>0 && isSubscriptionSku(purchase.getSkus().get(0))) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    ZenLog.print(TAG, "购买订阅确认成功");
                                }
                            }
                        };
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                }

                // Reported as a success right away, before any acknowledgement has finished.
                m_listener.onPurchaseFinished(0, CreatePurchase(purchase), "");
            }

        } else {
            //订阅商品购买验证 当已经购买过该商品可以使用恢复内购接口 可在返回onPurchaseUpdated中response=7
            if (response == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && !m_strLastSku.isEmpty()){
                // The history lookup may report the owned purchase as a success through
                // checkHistoryOrder, while the error below is still reported. The listener can
                // therefore get both a failure and a success for the same sku.
                checkHistoryOrder(m_strLastSku);
            }
            // With a purchase list, each purchase gets its own failure with subErrType 1. With
            // none, one failure with subErrType 0 is sent for a null purchase. The raw store code
            // is the status. Example: the user cancels with no purchases, giving
            // onPurchaseFinished(USER_CANCELED, ..., {"subErrType":0,"errorCode":1}).
            if (purchases!=null) {
                // Report each failed purchase to the listener
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    JSONObject callbackObj = new JSONObject();
                    try {
                        callbackObj.put("subErrType", 1 /* 1: purchase; 0: query */);
                        callbackObj.put("errorCode", response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(response, CreatePurchase(purchase), callbackObj.toString());
                }
            }else {
                JSONObject callbackObj = new JSONObject();
                try {
                    callbackObj.put("subErrType", 0 /* 1: purchase; 0: query */);
                    callbackObj.put("errorCode", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_listener.onPurchaseFinished(response, CreatePurchase(null), callbackObj.toString());
            }


            return;
        }
    }
    
    @Override
    public String getPaymentChannelName() {
        // Fixed name this channel gives the payment layer.
        return "GooglePlay";
    }

    /**
     * 判断googleplay商城是否初始化成功
     */
    @Override
    public boolean isPurchaseServiceValid() {
        // Reflects the last setup or disconnect callback, not whether a client object currently
        // exists.
        return mIsServiceConnected;
    }


    @Override
    public void reconnectService() {
        // Reconnect
        try {
            // Joins a setup already under way if there is one; otherwise it starts one. A failed
            // setup reports the store's own code through onError.
            startServiceConnection(null);

        } catch (Exception e) {
            // Reached only if something throws synchronously while starting the connection; that
            // case alone reports -11001.
            Log.e(TAG, "Error in reconnect Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
            
            // 重新连接失败，抛出连接的错误码
            try {
            JSONObject callbackObj = new JSONObject();
            callbackObj.put("type", "connect");
            callbackObj.put("errorCode", -11001);
            m_listener.onError(callbackObj.toString());
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSubscriptionsSupported() {
        if (mBillingClient == null) return false;
        int response;
        try {
            // Asked by requestProducts, purchase and getUnverifiedReceiptList before subscription
            // queries. Any exception, such as one from an unusable client, counts as unsupported.
            // A non-OK code also gives false, after logging a warning.
            response = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
            if (response !=  BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "areSubscriptionsSupported() got an error response: " + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return ( response == BillingClient.BillingResponseCode.OK);
    }
}

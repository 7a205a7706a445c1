// Stand-in for Google Play Billing (com.android.billingclient.api): a billing service that
// answers unpaid. Every answer comes later on the main thread. The connection is set up OK (a
// second startConnection while one is being set up is refused with DEVELOPER_ERROR);
// querySkuDetailsAsync gives what the store's catalogue (billing-catalogue.json on the class
// path) holds for the asked SKUs of the asked type; a purchase flow starts OK and then ends with
// USER_CANCELED and no purchases; nothing is owned, so purchase queries give empty lists and
// consume/acknowledge give ITEM_NOT_OWNED. Before setup or after endConnection each call gives
// SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;
    private volatile boolean mConnecting;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored in this stub, whereas Play Billing keeps it to bind to the Play
        // Store's billing service.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // This build checks nothing, unlike Play Billing, whose build throws
            // IllegalArgumentException when no listener was set or enablePendingPurchases was
            // never called.
            return new BillingClient(mListener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** The given code once connected, else SERVICE_DISCONNECTED. */
    private BillingResult resultIfReady(int responseCode) {
        return result(mReady ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(final BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        final boolean refused = mConnecting;
        mConnecting = true;
        MAIN.post(new Runnable() {
            public void run() {
                if (refused) {
                    Log.d(TAG, "onBillingSetupFinished: DEVELOPER_ERROR, already connecting");
                    listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR));
                    return;
                }
                mConnecting = false;
                mReady = true;
                Log.d(TAG, "onBillingSetupFinished: OK");
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        mReady = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // In this stub only SUBSCRIPTIONS is ever OK, whatever the device; Play Billing asks the
        // installed Play Store which features it supports.
        BillingResult r = resultIfReady(FeatureType.SUBSCRIPTIONS.equals(feature)
                ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
        Log.d(TAG, "isFeatureSupported " + feature + ": " + r);
        return r;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult r = resultIfReady(BillingResponseCode.OK);
        List<SkuDetails> found = null;
        if (r.getResponseCode() == BillingResponseCode.OK) {
            try {
                found = fromCatalogue(params);
            } catch (Exception e) {
                Log.e(TAG, "the store's catalogue can't be read", e);
                r = result(BillingResponseCode.ERROR);
            }
        }
        Log.d(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList() + ": " + r + " " + found);
        final BillingResult fr = r;
        final List<SkuDetails> ff = found;
        MAIN.post(new Runnable() {
            public void run() {
                listener.onSkuDetailsResponse(fr, ff);
            }
        });
    }

    private static List<SkuDetails> fromCatalogue(SkuDetailsParams params) throws Exception {
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType()))
                    found.add(details);
            }
        }
        return found;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult r = resultIfReady(BillingResponseCode.OK);
        Log.d(TAG, "launchBillingFlow " + params.getSkuDetails().getSku() + ": " + r);
        if (r.getResponseCode() == BillingResponseCode.OK) {
            MAIN.post(new Runnable() {
                public void run() {
                    Log.d(TAG, "onPurchasesUpdated: USER_CANCELED, the purchase ends unpaid");
                    mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return r;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult r = resultIfReady(BillingResponseCode.OK);
        Log.d(TAG, "queryPurchasesAsync " + params.getProductType() + ": " + r + ", nothing owned");
        MAIN.post(new Runnable() {
            public void run() {
                listener.onQueryPurchasesResponse(r, new ArrayList<Purchase>());
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResult r = resultIfReady(BillingResponseCode.OK);
        Log.d(TAG, "queryPurchaseHistoryAsync " + skuType + ": " + r + ", no history");
        MAIN.post(new Runnable() {
            public void run() {
                listener.onPurchaseHistoryResponse(r, r.getResponseCode() == BillingResponseCode.OK
                        ? new ArrayList<PurchaseHistoryRecord>() : null);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult r = resultIfReady(BillingResponseCode.ITEM_NOT_OWNED);
        Log.d(TAG, "consumeAsync " + params.getPurchaseToken() + ": " + r);
        MAIN.post(new Runnable() {
            public void run() {
                listener.onConsumeResponse(r, params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult r = resultIfReady(BillingResponseCode.ITEM_NOT_OWNED);
        Log.d(TAG, "acknowledgePurchase " + params.getPurchaseToken() + ": " + r);
        MAIN.post(new Runnable() {
            public void run() {
                listener.onAcknowledgePurchaseResponse(r);
            }
        });
    }
}

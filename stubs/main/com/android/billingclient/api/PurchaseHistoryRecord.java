// Stand-in for Google Play Billing (com.android.billingclient.api): a past purchase, read from the store's JSON of it
// (productId or productIds) and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public ArrayList<String> getSkus() {
        return Purchase.skusOf(mJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + mOriginalJson;
    }
}

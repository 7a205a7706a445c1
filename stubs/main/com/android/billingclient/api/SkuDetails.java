// Stand-in for Google Play Billing (com.android.billingclient.api): a product of the store's catalogue, read from its
// JSON entry (sku, type, title, price, description).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mJson;

    public SkuDetails(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        mJson = new JSONObject(originalJson);
    }

    public String getSku() {
        return mJson.optString("sku");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}

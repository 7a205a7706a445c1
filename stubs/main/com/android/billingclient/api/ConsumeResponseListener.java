// Stand-in for Google Play Billing (com.android.billingclient.api): the listener of consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

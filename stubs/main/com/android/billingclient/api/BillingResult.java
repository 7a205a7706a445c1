// Stand-in for Google Play Billing (com.android.billingclient.api): the response code of a billing call.
package com.android.billingclient.api;

/**
 * Keeps only the response code, which defaults to 0 in the builder, unlike Play Billing's
 * BillingResult, which also carries a debug message.
 */
public final class BillingResult {
    private final int mResponseCode;

    private BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String toString() {
        return "BillingResult(" + mResponseCode + ")";
    }

    public static final class Builder {
        private int mResponseCode;

        public Builder setResponseCode(int responseCode) {
            mResponseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(mResponseCode);
        }
    }
}

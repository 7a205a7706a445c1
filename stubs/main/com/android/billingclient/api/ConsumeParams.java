// Stand-in for Google Play Billing (com.android.billingclient.api): the purchase consumeAsync consumes.
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String mPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A missing purchase token still builds here, unlike Play Billing, which throws
            // IllegalArgumentException.
            return new ConsumeParams(mPurchaseToken);
        }
    }
}

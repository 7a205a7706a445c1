// Stand-in for Google Play Billing (com.android.billingclient.api): the product a purchase flow is launched for.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final SkuDetails mSkuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        mSkuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static final class Builder {
        private SkuDetails mSkuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            // With no SkuDetails set this builds with null, unlike Play Billing, which throws
            // IllegalArgumentException.
            return new BillingFlowParams(mSkuDetails);
        }
    }
}

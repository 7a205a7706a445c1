// Stand-in for Google Play Billing (com.android.billingclient.api): the product type queryPurchasesAsync asks for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String mProductType;

    private QueryPurchasesParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return mProductType;
    }

    public static final class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // A missing product type still builds here, unlike Play Billing, which throws
            // IllegalArgumentException.
            return new QueryPurchasesParams(mProductType);
        }
    }
}

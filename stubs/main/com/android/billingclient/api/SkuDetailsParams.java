// Stand-in for Google Play Billing (com.android.billingclient.api): which SKUs of which type querySkuDetailsAsync asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final List<String> mSkus;
    private final String mType;

    private SkuDetailsParams(List<String> skus, String type) {
        mSkus = skus;
        mType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkus;
    }

    public String getSkuType() {
        return mType;
    }

    public static final class Builder {
        private List<String> mSkus = new ArrayList<>();
        private String mType;

        public Builder setSkusList(List<String> skus) {
            mSkus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            // A missing SKU type still builds here, unlike Play Billing, which throws
            // IllegalArgumentException when the type or the list was never set.
            return new SkuDetailsParams(mSkus, mType);
        }
    }
}

// Stand-in for an AppLovin MAX ad (com.applovin.mediation): the placeholder ad a stand-in load
// fills with. It holds its unit id and a creative id made for it; no network served it, so the
// network and DSP fields are null and its revenue is 0.
package com.applovin.mediation;

import java.util.UUID;

public class MaxAd {
    private final String mAdUnitId;
    private final String mCreativeId = UUID.randomUUID().toString();

    public MaxAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() { return mAdUnitId; }
    public String getCreativeId() { return mCreativeId; }
    public String getNetworkName() { return null; }
    public String getDspName() { return null; }
    public String getDspId() { return null; }
    public String getAdReviewCreativeId() { return null; }
    public String getNetworkPlacement() { return null; }
    public String getPlacement() { return null; }
    public double getRevenue() { return 0; }
    public String getRevenuePrecision() { return null; }
}

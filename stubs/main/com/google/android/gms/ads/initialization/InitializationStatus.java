// Stand-in for the Google Mobile Ads initialisation status (com.google.android.gms.ads.initialization):
// holds the adapter statuses it was made with.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> mAdapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        mAdapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return mAdapterStatusMap;
    }
}

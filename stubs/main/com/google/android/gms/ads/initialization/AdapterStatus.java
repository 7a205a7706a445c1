// Stand-in for a Google Mobile Ads adapter status (com.google.android.gms.ads.initialization):
// what the code reads of one; no adapter is here, so none is made.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();
    int getLatency();
}

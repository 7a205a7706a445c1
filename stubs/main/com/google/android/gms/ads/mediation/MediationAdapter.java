// Stand-in for the Google Mobile Ads mediation adapter type (com.google.android.gms.ads.mediation):
// the key type of the network-extras map; no adapter is here.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}

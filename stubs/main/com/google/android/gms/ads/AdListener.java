// Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads): the events the
// code overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

// Stand-in for a Google Mobile Ads request (com.google.android.gms.ads): the code sets nothing
// on it.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

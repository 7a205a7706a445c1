// Stand-in for an Amazon bid request (com.amazon.device.ads): no bidding service is reached,
// so loadAd answers onFailure (no bid) later on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] mSizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        mSizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final String sizes = Arrays.toString(mSizes);
        Log.d(AdRegistration.TAG, "loadAd " + sizes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(AdRegistration.TAG, "onFailure: no bid for " + sizes);
                callback.onFailure(new AdError("no bid for " + sizes));
            }
        });
    }
}

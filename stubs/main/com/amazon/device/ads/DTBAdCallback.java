// Stand-in for the Amazon bid callback (com.amazon.device.ads).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);
    void onSuccess(DTBAdResponse dtbAdResponse);
}

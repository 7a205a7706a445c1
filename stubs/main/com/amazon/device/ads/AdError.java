// Stand-in for an Amazon bid error (com.amazon.device.ads): carries the message it is made with.
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}

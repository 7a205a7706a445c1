// Stand-in for an AppLovin MAX error (com.applovin.mediation): carries the message it is made
// with.
package com.applovin.mediation;

public class MaxError {
    private final String mMessage;

    public MaxError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}

// Stand-in for the Google Mobile Ads request configuration (com.google.android.gms.ads): holds
// the test device ids it was built with.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    final List<String> mTestDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> mTestDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}

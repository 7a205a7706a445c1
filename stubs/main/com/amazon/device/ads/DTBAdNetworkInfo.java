// Stand-in for the Amazon mediating-network info (com.amazon.device.ads): holds the network.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork mNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        mNetwork = network;
    }

    @Override
    public String toString() {
        return String.valueOf(mNetwork);
    }
}

// Stand-in for the Amazon MRAID policy (com.amazon.device.ads): the one the code names.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}

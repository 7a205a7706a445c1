// Stand-in for the Amazon list of mediating ad networks (com.amazon.device.ads): the one the
// code names.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}

package com.brilano.paymentsmall;

/**
 * Base of each channel's settings. The manager sends requests to the channel whose config is
 * selected.
 */
public class ZenPaymentChannelConfig {
    public boolean selected = false;
}

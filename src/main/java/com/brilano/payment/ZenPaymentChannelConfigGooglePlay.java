package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Google Play settings: the app's licence public key and this device's id.
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
    public String google_public_key = "";
    public String device_id = "";
}

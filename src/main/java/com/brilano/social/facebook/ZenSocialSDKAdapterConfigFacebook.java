package com.brilano.social.facebook;

/**
 * Settings of the Facebook adapter; the first commit sets none.
 */
public class ZenSocialSDKAdapterConfigFacebook {
}

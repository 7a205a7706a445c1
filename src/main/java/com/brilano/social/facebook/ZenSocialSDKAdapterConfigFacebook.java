package com.brilano.social.facebook;

/**
 * Settings of the Facebook adapter; none are set.
 */
public class ZenSocialSDKAdapterConfigFacebook {
}

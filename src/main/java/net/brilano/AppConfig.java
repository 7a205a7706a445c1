package net.brilano;

import android.content.Context;

import java.util.Map;

/**
 * This build's settings; GameApplication.createAppConfig fills in the fields.
 */
public class AppConfig {

    public enum Platform {
        GOOGLE_PLAY
    }

    public int appNameResId;
    public int facebookAppIdResId;
    public int notificationIconId;
    public boolean supportPayment;
    public String admobId;
    public String admobBannerId;
    public int soomlaKeyId;
    public String supersonicId;
    /**
     * Adjust event token by event name.
     */
    public Map<String, String> adjustEventToken;
    /**
     * "id,info1,info2,info3,info4" of the Adjust app secret.
     */
    public String adjustSecretKey;
    public String talkingDataId;
    public String androidPublicKey;

    /**
     * Google Play is the only platform; nothing here depends on the context or the platform.
     */
    public AppConfig(Context context, Platform platform) {
    }
}

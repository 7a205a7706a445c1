// Stand-in for the Adjust SDK (com.adjust.sdk): the settings an app starts Adjust with (app token,
// environment, app secret). Nothing is sent anywhere.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    long secretId;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        // Only the secret's id is logged; the secret itself signs requests that never leave here.
        this.secretId = secretId;
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + " environment=" + environment + " secretId=" + secretId;
    }
}

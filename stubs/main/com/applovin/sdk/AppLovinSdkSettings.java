// Stand-in for the AppLovin SDK settings (com.applovin.sdk): the verbose flag and the
// terms-and-privacy-policy flow settings; nothing here shows such a flow, so each setter logs.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLovinSdkSettings {
    private final TermsAndPrivacyPolicyFlowSettings mTermsFlowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public static class TermsAndPrivacyPolicyFlowSettings {
        public void setEnabled(boolean enabled) {
            Log.d(AppLovinSdk.TAG, "terms flow enabled " + enabled);
        }

        public void setPrivacyPolicyUri(Uri uri) {
            Log.d(AppLovinSdk.TAG, "terms flow privacy policy " + uri);
        }

        public void setTermsOfServiceUri(Uri uri) {
            Log.d(AppLovinSdk.TAG, "terms flow terms of service " + uri);
        }
    }

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return mTermsFlowSettings;
    }

    public void setVerboseLogging(boolean verbose) {
        Log.d(AppLovinSdk.TAG, "setVerboseLogging " + verbose);
    }
}

// Stand-in for the Google mediation test suite (com.google.android.ads.mediationtestsuite): no
// mediation adapter is here to test, so launch logs.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {
    public static void launch(Context context) {
        Log.d("GoogleMobileAds", "MediationTestSuite.launch");
    }
}

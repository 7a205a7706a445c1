// Stand-in for Google Play services (com.google.android.gms.common): tells whether Play services
// can be used. Here the stand-ins of Play services are always there.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.d("GooglePlayServices", "isGooglePlayServicesAvailable: " + ConnectionResult.SUCCESS);
        return ConnectionResult.SUCCESS;
    }
}

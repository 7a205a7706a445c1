// Stand-in for Google Play services (com.google.android.gms.common): the status codes of
// GoogleApiAvailability.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

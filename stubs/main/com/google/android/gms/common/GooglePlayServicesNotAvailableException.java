// Stand-in for Google Play services (com.google.android.gms.common): thrown when Play services is
// missing; the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

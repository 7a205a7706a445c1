// Stand-in for Google Play services (com.google.android.gms.common): thrown when Play services
// needs an update; the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

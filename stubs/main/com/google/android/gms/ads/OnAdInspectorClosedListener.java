// Stand-in for the Google Mobile Ads inspector listener (com.google.android.gms.ads): the code
// passes none, and the stand-in inspector shows nothing to close.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
}

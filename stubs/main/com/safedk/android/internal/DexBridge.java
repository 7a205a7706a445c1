// Stand-in for the SafeDK start hook (com.safedk.android.internal): no SDK monitoring is here,
// so the hook logs.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Log.d("SafeDK", "appClassOnCreateBefore " + context.getClass().getName());
    }
}

// Stand-in for the support library's MultiDex (android.support.multidex): install does nothing,
// as on API 21 and later, where the platform loads every dex file itself.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    public static void install(Context context) {
        Log.d("MultiDex", "install: nothing to do on API 21+");
    }
}

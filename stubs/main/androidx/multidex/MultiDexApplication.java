// Stand-in for androidx MultiDex (androidx.multidex): a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

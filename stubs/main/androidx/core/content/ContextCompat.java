// Stand-in for androidx Core's ContextCompat (androidx.core.content): asks the context whether
// this process holds the permission.
package androidx.core.content;

import android.content.Context;
import android.os.Process;
import android.util.Log;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        Log.d("ContextCompat", "checkSelfPermission " + permission + ": " + result);
        return result;
    }
}

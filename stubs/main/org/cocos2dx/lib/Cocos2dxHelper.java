// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the running activity, opening a
// URL (ACTION_VIEW) and ending this process.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dx";
    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static boolean openURL(String url) {
        Log.d(TAG, "openURL: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            sActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "openURL failed: " + e);
            return false;
        }
    }

    public static void terminateProcess() {
        Log.d(TAG, "terminateProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

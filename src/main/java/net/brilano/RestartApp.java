package net.brilano;

import android.app.Activity;
import android.content.Intent;

public class RestartApp {

    /**
     * Starts the app's launcher activity again in a new task, then ends this process.
     */
    public static void restartThroughIntentCompatMakeRestartActivityTask(Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
        activity.startActivity(restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

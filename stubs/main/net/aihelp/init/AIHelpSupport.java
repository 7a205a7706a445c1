// Stand-in for the AIHelp SDK (net.aihelp.init): no support server. show opens a plain support
// screen (a dialog with the welcome message and a "Close" button) on the running game activity;
// user info, push token and language are kept; the unread count polling reports the count held
// (no replies arrive without the server, and opening the screen reads them) now and on each poll,
// every POLL_INTERVAL_MS on the main thread.
package net.aihelp.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";
    static final long POLL_INTERVAL_MS = 60 * 1000;
    private static UserConfig sUser;
    private static String sPushToken;
    private static PushPlatform sPushPlatform;
    private static String sLanguage;
    private static int sUnreadCount;
    private static Handler sPollHandler;
    private static Runnable sPoll;

    public static void show(final ApiConfig config) {
        Log.d(TAG, "show entranceId=" + config.getEntranceId() + " welcomeMessage=" + config.getWelcomeMessage());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Activity activity = Cocos2dxHelper.getActivity();
                String title = "Support";
                String language;
                synchronized (AIHelpSupport.class) {
                    if (sUser != null && sUser.getUserName() != null) {
                        title += " for " + sUser.getUserName();
                    }
                    sUnreadCount = 0;
                    language = sLanguage;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(config.getWelcomeMessage())
                        .setNegativeButton("Close", null)
                        .show();
                Log.d(TAG, "support screen shown (" + config.getEntranceId() + ", language " + language + "): " + config.getWelcomeMessage());
            }
        });
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        Log.d(TAG, "updateUserInfo " + config);
        sUser = config;
    }

    public static synchronized void setPushTokenAndPlatform(String token, PushPlatform platform) {
        Log.d(TAG, "setPushTokenAndPlatform " + token + " " + platform);
        sPushToken = token;
        sPushPlatform = platform;
    }

    public static synchronized void updateSDKLanguage(String language) {
        Log.d(TAG, "updateSDKLanguage " + language);
        sLanguage = language;
    }

    public static synchronized void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        Log.d(TAG, "startUnreadMessageCountPolling");
        if (sPoll != null) {
            sPollHandler.removeCallbacks(sPoll);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        sPollHandler = handler;
        sPoll = new Runnable() {
            public void run() {
                int count;
                synchronized (AIHelpSupport.class) {
                    count = sUnreadCount;
                }
                Log.d(TAG, "unread message count " + count);
                callback.onMessageCountArrived(count);
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        };
        handler.post(sPoll);
    }
}

// Stand-in for the Helpshift SDK (com.helpshift): no support server. install checks its
// credentials; showFAQs / showConversation open a plain support screen (a dialog showing the
// user and the config with its metadata, and a "Close" button) and tell the listener
// helpshiftSessionStarted, then helpshiftSessionEnded when it closes;
// a pushed support reply is an unread message until the conversation is opened;
// requestUnreadMessageCount tells the listener receivedUnreadMessageCount {count}. Events reach the
// listener later on the main thread.
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listener, user, push token and pushed replies in static fields under the class lock,
 * and runs each screen and unread count as a post to the main looper.
 */
public class Helpshift {
    private static final String TAG = "Helpshift";
    private static volatile boolean sInstalled;
    private static HelpshiftEventsListener sListener;
    private static Map<String, String> sUser;
    private static String sPushToken;
    private static final List<Map<String, String>> sUnread = new ArrayList<>();

    public static synchronized void install(Application application, String appId, String domain, Map<String, Object> config) {
        Log.d(TAG, "install appId=" + appId + " domain=" + domain + " config=" + config);
        if (appId == null || appId.isEmpty() || domain == null || domain.isEmpty()) {
            throw new IllegalArgumentException("Helpshift install needs an app id and a domain");
        }
        sInstalled = true;
    }

    public static synchronized void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        Log.d(TAG, "setHelpshiftEventsListener " + listener);
        sListener = listener;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        Log.d(TAG, "showFAQs " + config);
        show(activity, "FAQs", false, config);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        Log.d(TAG, "showConversation " + config);
        show(activity, "Conversation", true, config);
    }

    private static void show(final Activity activity, final String title, final boolean conversation, final Map<String, Object> config) {
        if (!sInstalled) {
            Log.d(TAG, "not installed, nothing shown");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                StringBuilder text = new StringBuilder("Support");
                synchronized (Helpshift.class) {
                    if (sUser != null) {
                        text.append(" for ").append(sUser.get("userName"));
                    }
                    text.append("\n").append(config);
                    if (conversation) {
                        // Opening the conversation reads the unread replies.
                        for (Map<String, String> reply : sUnread) {
                            text.append("\n").append(reply);
                        }
                        sUnread.clear();
                    }
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(text)
                        .setNegativeButton("Close", null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        Log.d(TAG, title + " closed");
                        tell("helpshiftSessionEnded", new HashMap<String, Object>());
                    }
                });
                dialog.show();
                Log.d(TAG, title + " shown: " + text);
                tell("helpshiftSessionStarted", new HashMap<String, Object>());
            }
        });
    }

    public static synchronized void login(Map<String, String> userData) {
        Log.d(TAG, "login " + userData);
        sUser = new HashMap<>(userData);
    }

    public static synchronized void logout() {
        Log.d(TAG, "logout " + sUser);
        sUser = null;
    }

    /**
     * shouldFetchFromServer is only logged: unlike the Helpshift SDK, which with true asks its
     * server for the count, this stub always counts the replies held in this process.
     */
    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        Log.d(TAG, "requestUnreadMessageCount " + shouldFetchFromServer);
        if (!sInstalled) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Map<String, Object> data = new HashMap<>();
                synchronized (Helpshift.class) {
                    data.put("count", sUnread.size());
                }
                tell("receivedUnreadMessageCount", data);
            }
        });
    }

    /**
     * The token is kept but never sent or read again in this stub, whereas the Helpshift SDK
     * registers it with its server for push delivery.
     */
    public static synchronized void registerPushToken(String token) {
        Log.d(TAG, "registerPushToken " + token);
        sPushToken = token;
    }

    public static synchronized void handlePush(Map<String, String> data) {
        Log.d(TAG, "handlePush " + data);
        if ("helpshift".equals(data.get("origin"))) {
            sUnread.add(new HashMap<>(data));
        }
    }

    private static void tell(String eventType, Map<String, Object> data) {
        HelpshiftEventsListener listener;
        synchronized (Helpshift.class) {
            listener = sListener;
        }
        Log.d(TAG, "event " + eventType + " " + data);
        if (listener != null) {
            listener.onEventOccurred(eventType, data);
        }
    }
}

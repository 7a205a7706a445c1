// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a push message, its data
// pairs and its optional notification part (title and body). The launcher and tests build one.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;
    private final Notification mNotification;

    /** A data message; with a title or body it also has a notification part. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        mData = new HashMap<>(data);
        mNotification = (title == null && body == null) ? null : new Notification(title, body);
        Log.d(FirebaseMessagingService.TAG, "RemoteMessage data=" + mData + " title=" + title + " body=" + body);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}

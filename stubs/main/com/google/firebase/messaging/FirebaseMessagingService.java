// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the service the app
// extends to hear push messages and new tokens. The launcher and tests call onMessageReceived and
// onNewToken on it, as the messaging service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    static final String TAG = "FirebaseMessaging";

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived: " + message.getData());
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

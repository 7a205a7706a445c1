// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): this install's
// registration token, a random UUID made on the first call and kept in the app's
// SharedPreferences. No messaging server: messages reach the app's FirebaseMessagingService only
// as the launcher or a test hands them over.
package com.google.firebase.messaging;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences prefs = AppGlobals.getInitialApplication()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        Log.d("FirebaseMessaging", "getToken: " + token);
        return Tasks.forResult(token);
    }
}

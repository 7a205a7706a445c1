// Stand-in for Firebase Installations (com.google.firebase.installations): this install's id, a
// random UUID made on the first call and kept in the app's SharedPreferences.
package com.google.firebase.installations;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getId() {
        SharedPreferences prefs = AppGlobals.getInitialApplication()
                .getSharedPreferences("com.google.firebase.installations", Context.MODE_PRIVATE);
        String id = prefs.getString("fid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("fid", id).commit();
        }
        Log.d("FirebaseInstallations", "getId: " + id);
        return Tasks.forResult(id);
    }
}

// Stand-in for Google Play services' advertising id (com.google.android.gms.ads.identifier):
// this device's advertising id, a random UUID made on the first call and kept in the app's
// SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Unlike Play services, which reads the id from the system, this stub makes a random UUID stored
 * in SharedPreferences, never throws and allows main-thread calls.
 */
public class AdvertisingIdClient {
    private static final String TAG = "GooglePlayServices";

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE);
        String id;
        synchronized (AdvertisingIdClient.class) {
            id = prefs.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("adid", id).commit();
            }
        }
        Log.d(TAG, "getAdvertisingIdInfo: " + id);
        return new Info(id);
    }

    public static final class Info {
        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}

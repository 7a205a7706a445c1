// Stand-in for the Facebook SDK's app events (com.facebook.appevents): logs the push registration
// id it is given; nothing is sent anywhere.
package com.facebook.appevents;

import android.util.Log;

public class AppEventsLogger {
    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.d("Facebook", "setPushNotificationsRegistrationId " + registrationId);
    }
}

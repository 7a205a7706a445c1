/*
 * Fetches the Firebase Messaging registration token and the Firebase installation id
 * asynchronously, and caches each one in a static field for later reads. A fetched or refreshed
 * token goes through sendDeviceTokenToServer. That method hands each distinct value once to the
 * Adjust, Facebook app events and Helpshift SDKs.
 */
package net.brilano.notification;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltavo.helpshift.HelpshiftManager;

public class FirebaseNotificationHelper{
	
	private static final String TAG = "MyFirebaseMessaging";
    /**
     * Written only by sendDeviceTokenToServer. It keeps its initial value until a token arrives,
     * so getToken can be read before any fetch has finished.
     */
    private static String mDeviceToken = "";
    /**
     * Set only in the completion callback of retrieveInstanceId, and left at its initial value if
     * that fetch fails.
     */
    private static String mInstanceId = "";

    public static String getToken(){
        return mDeviceToken;
    }

    public static String getInstanceId(){
        return mInstanceId;
    }


    public static void retrieveInstanceId(final Context context){
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                mInstanceId = task.getResult();
            }
        });
    }


    public static void sendDeviceTokenToServer(final String fcmToken, final Context context){
    	// Null and the already cached token are skipped, so the startup fetch and a later
    	// onNewToken with the same value do not register it twice.
    	if (fcmToken != null && !fcmToken.equals(mDeviceToken)){
            Log.d(TAG, "sendDeviceTokenToServer: " + fcmToken);
            // The token is cached before the SDK calls, so a throw in one of them still leaves it
            // marked as sent.
            mDeviceToken = fcmToken;

            Adjust.setPushToken(fcmToken, context);
		    AppEventsLogger.setPushNotificationsRegistrationId(fcmToken);
            HelpshiftManager.registerPushToken(fcmToken);
	    }
	}    
    
    
	public static void retrieveDeviceToken(final Context context){

        Log.d(TAG, "initPushNotification");
        // Get token
		FirebaseMessaging.getInstance().getToken()
		        .addOnCompleteListener(new OnCompleteListener<String>() {
		            @Override
		            public void onComplete(Task<String> task) {
		                if (!task.isSuccessful()) {
		                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
		                    return;
		                }
		               
		                // Get new FCM registration token
		                String token = task.getResult();
		                
		        		// A failed task has already returned above without touching the cache; a
		        		// null result is dropped here in the same way.
		        		if (token != null)
		        		    sendDeviceTokenToServer(token, context);

		            }
		        });
	}
}

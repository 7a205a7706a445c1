/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. A push is first passed
 * to Helpshift when its data names Helpshift as origin. If a title and body can then be taken from
 * the notification or data payload, it is shown as a notification that opens the game activity
 * with every data pair as an extra. Sound and vibration are added only during daytime hours. A
 * refreshed token goes to FirebaseNotificationHelper.sendDeviceTokenToServer, which forwards it
 * only when it differs from the cached one.
 */
package net.brilano.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltavo.helpshift.HelpshiftManager;

import java.util.Calendar;
import java.util.Map;

import net.brilano.GameApplication;
import net.brilano.SolitaireJS;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    	try {
             Log.d(TAG, "Send Notification===1");

 	        Map<String, String> data = remoteMessage.getData();
 	       String origin = data.get("origin");
	       // There is no return after the Helpshift call, so a Helpshift message that also carries
	       // a title and body still produces the notification below.
	       if (origin != null && origin.equals("helpshift")) {
	           HelpshiftManager.handlePush(data);
	       }
	       // This service is the context, so the notification shows also when no game activity runs.
	       Context context = this;
           Bundle extras = new Bundle();

           // Every data pair becomes an extra of its own, as a local notification's values are,
           // so the activity sees the whole payload.
           for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
               extras.putString(entry.getKey(), entry.getValue());
           }

           Intent launchIntent = new Intent(context, SolitaireJS.class)
                   .setAction(Intent.ACTION_VIEW)
                   .putExtras(extras);

           // With both flags, a running game activity at the top of the stack receives the intent
           // instead of a new instance being created.
           launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

           String notification_title = null;
           String notification_body = null;

           //notification body received
           if (remoteMessage.getNotification() != null)
           {
               notification_title = remoteMessage.getNotification().getTitle();
               notification_body = remoteMessage.getNotification().getBody();
           }


           //or in notification body not defined we may parse it from data body
           if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0)
           {
               // Data values win over the notification payload: a push with notification title A
               // and data title B shows B.
               String msgTitle = remoteMessage.getData().get("title");
               if (msgTitle != null)
                   notification_title = msgTitle;
               String msgBody = remoteMessage.getData().get("body");
               if (msgBody != null)
                   notification_body = msgBody;
           }

           //nothing to show if no title or text could be parsed from message
           if (notification_title == null || notification_body == null)
               return;

             Log.d(TAG, "Send Notification===title: " + notification_title + "=body=" + notification_body);

           NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           String channelId = context.getPackageName() + ".push";
           // From Android O on, a notification only shows on a registered channel.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
               notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Push Notifications", NotificationManager.IMPORTANCE_DEFAULT));
           // Request code 0 with FLAG_UPDATE_CURRENT means every push shares one PendingIntent,
           // whose extras are overwritten by the latest message.
           PendingIntent pendIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

           Notification notification = new NotificationCompat.Builder(context, channelId)
                   .setContentIntent(pendIntent)
                   .setSmallIcon(GameApplication.appConfig.notificationIconId)
                   .setWhen(System.currentTimeMillis())
                   .setContentTitle(notification_title)
                   .setContentText(notification_body)
                   .build();

           Calendar calendar = Calendar.getInstance(); 
           calendar.setTimeInMillis(System.currentTimeMillis());
           int hour = calendar.get(Calendar.HOUR_OF_DAY);		   
           // Sound and vibration are set only from 7:00 to 22:59; at hour 22 they are added, while
           // at hour 23 or 6 the notification stays silent.
           if (hour<=22 && hour >=7)
           {
	           notification.defaults |= Notification.DEFAULT_SOUND;
	           notification.defaults |= Notification.DEFAULT_VIBRATE;
           }
           notification.flags |= Notification.FLAG_AUTO_CANCEL;
           
           // The fixed id 123 means each push replaces the previous push notification on screen
           // instead of adding another.
           notificationManager.notify(123, notification);
   		   Log.d(TAG, "Send Notification===2");   		   
      } catch (Throwable ex) {
    	  ex.printStackTrace();
      }
    	
    }

    @Override
	public void onNewToken(String deviceToken) {
    	try {
           	super.onNewToken(deviceToken);
           	Log.d(TAG, "Refreshed token: " + deviceToken);
			// The Cocos2dx activity, not this service, is the context passed on to Adjust.
			FirebaseNotificationHelper.sendDeviceTokenToServer(deviceToken, Cocos2dxHelper.getActivity());
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }


}

/*
 * A WorkManager worker that turns the input data written by LocalNotificationHelper into a
 * status-bar notification that opens the game activity. It reads the title, ticker text, id, due
 * hour and minute, and icon id through the shared key constants. It checks the current hour and
 * minute against the stored ones and registers a notification channel on Android O and later. It
 * then posts the notification under the parsed id. Any failure ends the run quietly, and the work
 * still reports success.
 */
package net.brilano.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.brilano.SolitaireJS;

public class LocalNotificationJobService extends Worker {
	
	/**
	 * These keys are shared with LocalNotificationHelper; if the two sides use different keys, the
	 * values read back as null or zero.
	 */
	public static final String TITLE = "ALARM_TITLE";
	public static final String HOUR_OF_DAY = "HOUR_OF_DAY";
	public static final String MINUTE = "MINUTES";
	public static final String TICKER_TEXT = "ALARM_TICKER";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_ICON_ID = "NOTIFICATION_ICON_ID";

	private static final String TAG = "JobService";

	private static boolean initClassFailed = false;

	public LocalNotificationJobService(Context appContext, WorkerParameters params) {
		super(appContext, params);
	}
	public void onStopped() {
	}

	/**
	 * Success is returned even after an exception, so WorkManager does not retry the run; a
	 * periodic job simply waits for its next period.
	 */
	@Override
	public Result doWork() {
		try {
			this.popLocalNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return Result.success();
	}

	private void popLocalNotification() {
		if ( initClassFailed ) return;

		Context context = this.getApplicationContext();
		Data data = this.getInputData();

		NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String alarmTitle = data.getString(TITLE);
		String alarmText = data.getString(TICKER_TEXT);
		String id = data.getString(NOTIFICATION_ID);
		int notificationId;

		try {
			// A missing id reads as null, which parseInt rejects with the same exception, so both
			// cases end below without a notification.
			notificationId = Integer.parseInt(id);
		}
		catch (NumberFormatException numException) {
			Log.d(TAG, "the notification id (\"" + (null==id ? "null" : id) + "\") is in wrong format." );
			return;
		}
		
		Calendar calendar = Calendar.getInstance();  
		int alarmHour = data.getInt(LocalNotificationJobService.HOUR_OF_DAY, 0);
		int alarmMinute = data.getInt(LocalNotificationJobService.MINUTE, 0);
		// Zero when the scheduler had no icon id set.
		int notificationIconId = data.getInt(LocalNotificationJobService.NOTIFICATION_ICON_ID, 0);
		
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (hourOfDay != alarmHour && minute != alarmMinute) {
			Log.d(TAG, "ignoring alarm since it is due");
			return;
		}
		
		Intent launchIntent = new Intent(context, SolitaireJS.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With both flags, a game activity already at the top of the stack receives the intent
		// instead of a new instance being started.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// One timestamp serves as both the notification time and the launch time, since both are
		// taken at the moment of posting.
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		launchIntent.putExtra("extra_tid", id);
		launchIntent.putExtra("extra_notificationTime", timeStamp);
		launchIntent.putExtra("extra_launchTime",timeStamp);
		launchIntent.putExtra("extra_isLaunchFromThis","true");

		// The channel id comes from the package name and is fixed, so every run uses the same
		// channel.
		String channelId = context.getPackageName() + ".localNotification";
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, "Hourly Bonus Notifications", importance);
			channel.setDescription("Notify players to receive hourly bonus!");
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			channel.enableVibration(true);
			// Called on every run; registering an existing channel id does not create a second
			// channel.
			notificationManager.createNotificationChannel(channel);
		}
		
		// The notification id is the request code, so FLAG_CANCEL_CURRENT cancels only the
		// PendingIntent of the notification this one replaces; others on screen still open.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, notificationId, launchIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Default sound
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).
				setSmallIcon(notificationIconId).
				setTicker(alarmText).
				setContentIntent(contentIntent).
				setContentTitle(alarmTitle).
				setContentText(alarmText).
				setDefaults(Notification.DEFAULT_SOUND).
				setAutoCancel(true);
		// Posting with the parsed id replaces any notification shown earlier under the same id, so
		// each scheduled id has at most one notification on screen.
		notificationManager.notify(notificationId, builder.build());
	}
}

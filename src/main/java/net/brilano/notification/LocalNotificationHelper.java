/*
 * Schedules game notifications as WorkManager jobs that run LocalNotificationJobService, either
 * once after a delay or repeatedly after a first delay. Each job's unique name is the notification
 * id in decimal, so rescheduling an id replaces its job and cancelAlarm takes that same string.
 * The icon id stored by init is copied into every job's input data, so init should come before
 * scheduling. Each public method catches its own exceptions and reports failure only by a false
 * result or a stack trace.
 */
package net.brilano.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationHelper {
	private static LocalNotificationHelper instance;
	private static final String TAG = "LocalNotification";
	/**
	 * Zero until init is called, so jobs scheduled before that carry zero as their icon.
	 */
	private int notificationIconId =0;
	
	private LocalNotificationHelper() {	}

	public int getNotificationIconId(){
		return notificationIconId;
	}


	/**
	 * Lazily created single instance; every caller shares the icon id stored on it.
	 */
	public static LocalNotificationHelper getInstance() {
		if (instance == null) {
			instance = new LocalNotificationHelper();
		}

		return instance;
	}

	public boolean init(Context context, int notificationIconId) {
		try {
			this.notificationIconId = notificationIconId;
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The tag must be the id given to scheduleNotification, written in decimal, because that
	 * string is the unique work name.
	 */
	public boolean cancelAlarm(String tag) {
		try {
			WorkManager.getInstance().cancelUniqueWork(tag);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean cancelAll() {
		try {
			// Cancels every WorkManager job of the app, not only notification jobs, and then
			// clears notifications already on screen.
			WorkManager.getInstance().cancelAllWork();
			NotificationManager notificationManager = (NotificationManager) Cocos2dxHelper.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public void scheduleNotification(int id, String title, String ticker, int timeInSeconds,
							long timeRepeatSeconds) {
		try {
			// The due time's wall-clock hour and minute are handed to the worker, which checks
			// them against the time it runs. For example, at 13:50 with timeInSeconds 1200 they
			// are 14 and 10.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.SECOND, timeInSeconds);
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			Data inputData = new Data.Builder()
					.putString(LocalNotificationJobService.TITLE, title)
					.putString(LocalNotificationJobService.TICKER_TEXT, ticker)
					.putString(LocalNotificationJobService.NOTIFICATION_ID, String.valueOf(id))
					.putInt(LocalNotificationJobService.HOUR_OF_DAY, hourOfDay)
					.putInt(LocalNotificationJobService.MINUTE, minute)
					.putInt(LocalNotificationJobService.NOTIFICATION_ICON_ID, notificationIconId)
					.build();		


			// The first one is due after timeInSeconds, then one each timeRepeatSeconds.
			// WorkManager raises periods shorter than 15 minutes to that minimum.
			if (timeRepeatSeconds>0){
				// The work waits while the battery is low, so a notification can arrive later than
				// its due time.
				Constraints constraints = new Constraints.Builder()
						.setRequiresBatteryNotLow(true)
						.build();

				// Create the Worker request to be scheduled
				PeriodicWorkRequest work =
						new PeriodicWorkRequest.Builder(LocalNotificationJobService.class, timeRepeatSeconds, TimeUnit.SECONDS)
								.setInitialDelay(timeInSeconds, TimeUnit.SECONDS)
								// Additional configuration
								.setInputData(inputData)
								.setConstraints(constraints)
								.build();
				// REPLACE drops any pending job with the same name, so scheduling id 5 twice
				// leaves only the second request.
				WorkManager.getInstance().enqueueUniquePeriodicWork(String.valueOf(id), ExistingPeriodicWorkPolicy.REPLACE, work);
			}
			else {
				// This branch is taken when timeRepeatSeconds is zero or negative, and the
				// notification then fires once.
				Constraints constraints = new Constraints.Builder()
						.setRequiresBatteryNotLow(true)
						.build();

				OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(LocalNotificationJobService.class)
						.setInputData(inputData)
						.setInitialDelay(timeInSeconds, TimeUnit.SECONDS)
						.setConstraints(constraints)
						.build();
				WorkManager.getInstance().enqueueUniqueWork(String.valueOf(id), ExistingWorkPolicy.REPLACE, work);
			}
			
			Log.i(TAG, "scheduleNotification end. "+timeInSeconds);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}

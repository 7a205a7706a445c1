package net.brilano;

import android.content.Context;

import java.util.Calendar;

import net.brilano.notification.LocalNotificationHelper;

/**
 * Schedules and cancels local notifications through LocalNotificationHelper, with the
 * notification icon of GameApplication.appConfig.
 */
public class AlarmHelper {

    public AlarmHelper(Context context) {
        LocalNotificationHelper.getInstance().init(context, GameApplication.appConfig.notificationIconId);
    }

    /**
     * when is rounded to whole seconds from now; an intervalMillis above 0 makes it repeat.
     */
    public void scheduleNotification(int id, String title, String text, Calendar when, long intervalMillis) {
        int seconds = (int) Math.round((when.getTimeInMillis() - System.currentTimeMillis()) / 1000.0);
        LocalNotificationHelper.getInstance().scheduleNotification(id, title, text, seconds, intervalMillis / 1000);
    }

    /**
     * Cancels every scheduled notification and removes those on screen.
     */
    public void unScheduleNotification() {
        LocalNotificationHelper.getInstance().cancelAll();
    }
}

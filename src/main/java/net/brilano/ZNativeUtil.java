/*
 * Collects static helpers that reach Android and bundled SDKs: device and app facts, email, review
 * and settings intents, AIHelp support chat, Crashlytics logging and local notification alarms.
 * Most helpers get their Activity from SolitaireJS.app through getGameActivity, and activity
 * launches go through safedk_SolitaireJS_startActivity. Shared static state is small: a pending
 * notification list, two stored strings for a deep link and a launch notification, and the
 * canUseFmod flag. Notifications need the order beginScheduleNotification, then any number of
 * addNotification or addRepeatNotification calls, then endScheduleNotification, which replaces
 * every existing alarm with the pending list.
 */
package net.brilano;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.brilano.zensdk.ZenSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.brilano.notification.FirebaseNotificationHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ZNativeUtil {
    static final String TAG = "ZNativeUtil";

    /**
     * Reads the static SolitaireJS.app each time it is called, so helpers use whatever activity is
     * stored there at the moment of the call.
     */
    private static SolitaireJS getGameActivity(){
        return SolitaireJS.app;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device, read through the application
     * context rather than the activity.
     */
    public static final String getUUID(){
        return Settings.Secure.getString(SolitaireJS.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static final boolean isInterfaceLandscape() {
        return SolitaireJS.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Builds the subject from the prefix plus the installed versionCode, so prefix "Feedback "
     * with versionCode 42 gives "Feedback (Android 42)". Any failure, including a failed package
     * lookup, ends in the toast below.
     */
    public static final void sendEmail(String to, String subjectPrefix, String body) {
        try {
            PackageInfo pInfo = getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0);
            String subject = subjectPrefix + "(Android " + pInfo.versionCode + ")";

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO)
                    .setData(new Uri.Builder().scheme("mailto").build())
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{to})
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, body);
            // A null result means no app accepts a mailto ACTION_SENDTO, and the system fallback
            // component is treated as no app too; both skip the chooser.
            ComponentName cn = emailIntent.resolveActivity(getGameActivity().getPackageManager());
            ComponentName unNeedCn = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            if (cn != null && !cn.equals(unNeedCn)) {
                try {
                    final Intent chooserIntent = Intent.createChooser(
                            emailIntent, "Send email with");
                    safedk_SolitaireJS_startActivity(getGameActivity(), chooserIntent);
                    // Returning here is the only path that avoids the toast; if the chooser launch
                    // throws, control falls through to it.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No usable email app, or launching it failed
        try {
            Toast.makeText(getGameActivity(), "Couldn't find an email app and account", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the Play in-app review in two asynchronous steps: request a ReviewInfo, and only when
     * that task succeeds launch the flow with it. The try block only covers the synchronous setup,
     * not errors inside the listeners.
     */
    public static final void rateApp() {
        try{
            ReviewManager manager = ReviewManagerFactory.create(getGameActivity());
            manager.requestReviewFlow()
                    .addOnCompleteListener(task -> {//request的结果Listener
                        if(task != null && task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            manager.launchReviewFlow(getGameActivity(), reviewInfo)
                                    .addOnCompleteListener(task1 -> {
                                        if(task1 != null && task1.isSuccessful()) {
                                            //review结束，可以做一些自己的事情了
                                        }
                                    });
                        }
                });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports false both when notifications are disabled and when the check itself throws.
     */
    private static boolean isNotificationOpen() {
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(getGameActivity());
            return notification.areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the AIHelp conversation at the given entrance id with the given welcome message.
     */
    private static void showConversation(String welcomeMessage, String enterId) {
        ApiConfig apiConfig = new ApiConfig.Builder().setEntranceId(enterId).setWelcomeMessage(welcomeMessage).build();
        AIHelpSupport.show(apiConfig);
    }

    /**
     * 更新AIHelp的用户信息
     *
     * @param uid          用户id
     * @param userName     用户名
     * @param userMetaData 自定义数据,格式：{"userLevel": "VIP5","userRegion": "Asia"}
     */
    public static void updateUserInfo(String uid, String userName, String userMetaData) {

        // User tags are always set to an empty string here, so an update replaces any tags with
        // none.
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(uid)
                .setUserName(userName)
                .setUserTags("")
                .setCustomData(userMetaData)
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }

    /**
     * @param uid 用户id
     */
    public static void initAIHelpPush(String uid) {
        //设置用户id，再传入Firebase推送token
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(uid)
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
        
        AIHelpSupport.setPushTokenAndPlatform(getFirebaseToken(), PushPlatform.FIREBASE);
    }

    /**
     * 更新SDK的语言
     * @param code 语言代码
     */
    public static void updateLanguage(String code) {
        AIHelpSupport.updateSDKLanguage(code);
    }

    /**
     * 开始轮询未读消息数，结果回调给JS
     */
    public static void startUnreadMessageCountPolling(){
        // The callback may fire repeatedly; each count is wrapped as JSON and sent to the JS
        // function aiHelpUnreadCallback, so a count of 3 arrives as {"unreadCount":3}.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int messageCount) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("unreadCount", messageCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZenSDK.callJS("aiHelpUnreadCallback", jsonObject.toString());
            }
        });
    }

    /**
     * Opens this app's notification settings screen, picking the intent form by API level, and
     * swallows any Throwable so a missing settings screen does nothing.
     */
    private static void registerNotification() {
        try {
            Intent localIntent = new Intent();
            // API 26 and above read the package from EXTRA_APP_PACKAGE.
            if (Build.VERSION.SDK_INT >= 26) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getGameActivity().getPackageName());

            } else if (Build.VERSION.SDK_INT >= 21) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", getGameActivity().getPackageName());
                localIntent.putExtra("app_uid", getGameActivity().getApplicationInfo().uid);

            } else {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getGameActivity().getPackageName(), null));
            }
            // NEW_TASK lets the settings screen start in its own task.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_SolitaireJS_startActivity(getGameActivity(), localIntent);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * One pending notification: seconds is the delay from scheduling time, and intervalSeconds is
     * the repeat period, where 0 is passed for one-shot notifications.
     */
    static class NotifyRec{
        public int id;
        public int seconds;
        public int intervalSeconds;
        public String title;
        public String text;
    }

    /**
     * Filled by addRepeatNotification and emptied by beginScheduleNotification and
     * endScheduleNotification; nothing is scheduled until endScheduleNotification runs.
     */
    static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();

    public static void addAdFloor(String ad_pos, int status){

    }

    public static void addBannerAdFloor(String ad_pos, int status){

    }

    public static final void beginScheduleNotification() {
        notifyList.clear();
    }

    public static final void addNotification(int id, int seconds, String title, String text) {
        // A one-shot notification is a repeat notification with a zero interval.
        addRepeatNotification(id, seconds, title, text, 0);
    }

    /**
     * Only records the request; duplicates with the same id are kept as separate entries and
     * handed to AlarmHelper one by one later.
     */
    public static final void addRepeatNotification(int id, int seconds, String title,
                                                   String text, int intervalSeconds){
        Log.e(TAG, "prepare Notification: "+id+","+seconds+","+title+","+text+","+intervalSeconds);
        NotifyRec r=new NotifyRec();
        r.id=id;
        r.seconds=seconds;
        r.title=title;
        r.text=text;
        r.intervalSeconds=intervalSeconds;
        notifyList.add(r);
    }

    public static final void endScheduleNotification() {
        Log.e(TAG, "schedule notifications start, cancel existing notifications first...");
        try {
            AlarmHelper alarmHelper = new AlarmHelper(getGameActivity());
            // Cancelling first means the pending list replaces all earlier alarms instead of
            // adding to them.
            alarmHelper.unScheduleNotification();

            for(NotifyRec rec:notifyList) {
                Calendar cal = Calendar.getInstance();
                // Each fire time is measured from this call, not from when the entry was added:
                // seconds 3600 fires one hour after endScheduleNotification.
                cal.add(Calendar.SECOND, rec.seconds);
                Log.i(TAG, "schedule one notification "+ rec.id+","+rec.title+","+rec.intervalSeconds);
                // The interval is converted to milliseconds in int arithmetic, so 86400 becomes
                // 86400000; intervalSeconds must stay at or below 2147483 for the product to fit
                // in an int.
                alarmHelper.scheduleNotification(rec.id, rec.title, rec.text, cal, rec.intervalSeconds*1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is cleared even when scheduling threw, so a failed batch is not retried on the
        // next call.
        notifyList.clear();
        Log.e(TAG, "schedule notifications done, clear the job.");
    }

    /**
     * Cancels through AlarmHelper without touching the pending list.
     */
    public static final void cancelAllLocalNotifications() {
        try {
            AlarmHelper alarmHelper = new AlarmHelper(getGameActivity());
            alarmHelper.unScheduleNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void endScheduleNotificationNew() {
        endScheduleNotification();
    }

    public static final void cancelAllLocalNotificationsNew() {
        cancelAllLocalNotifications();
    }

    public static String getAdjustTrackInfo() {
        return ZenSDK.getAdjustTrackInfo();
    }

    public static final void goUpdate(String url) {
        Cocos2dxHelper.openURL(url);
    }

    /**
     * Holds whatever setDeepLinkUrl last stored until it is replaced.
     */
    private static String deepLinkUrl="";

    public static final void setDeepLinkUrl(String url){
        deepLinkUrl=url;
    }

    public static final String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public static final String getSystemUpTime(){
        // Milliseconds since boot, counting deep sleep, as a decimal string.
        return Long.toString(SystemClock.elapsedRealtime());
    }

    public static String getCountryCode() {
        // Country of the default locale, which may be empty when the locale has no country.
        return Locale.getDefault().getCountry();
    }
    /**
     * Holds the launch notification payload set by setLaunchNotification until
     * clearLaunchNotification resets it.
     */
    private static String notifications = "";

    public static final void setLaunchNotification(String n) {
        notifications = n;
    }

    public static String getLaunchNotification() {
        return notifications;
    }

    public static final void clearLaunchNotification() {
        notifications = "";
    }

    public static String getAppPackageName() {
        return ZenSDK.getAppPackageName();
    }

    public static String getIP() {
        return ZenSDK.getIp();
    }

    public static String GetDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceCode() {return android.os.Build.MODEL;}

    public static String GetOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String GetLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String GetAdId(){
        return ZenSDK.getAdId();
    }

    public static String GetExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String GetAndroidId() {
        return ZenSDK.getAndroidId();
    }

    public static String getGaid() {
        return ZenSDK.getGaid();
    }

    public static void setLockScreenEnabled(boolean flag) {
        GameApplication.setLockScreenEnabled(flag);
    }

    public static boolean isLockScreenConfigValid() {
        return GameApplication.isLockScreenConfigValid();
    }

    public static void showLockScreenSetting() {
        GameApplication.showLockScreenSetting();
    }

    public static int getCpuCoresNum() {
        try
        {
            // Falls back to -1 only if the call throws.
            return Runtime.getRuntime().availableProcessors();
        }
        catch(Exception ex)
        {
            return -1;
        }
    }

    /**
     * Public and mutable, so other code can change the value isCanUseFmod reports.
     */
    public static boolean canUseFmod = true;

    public static boolean isCanUseFmod() {
        return canUseFmod;
    }

    /**
     * Sums six Debug.MemoryInfo totals, each in kilobytes, and divides by 1024, so a sum of 204800
     * returns 200.0. Below KITKAT, or if the read throws, the sum stays 0 and 0.0 is returned.
     */
    public static float getMemoryUse() {
        int m = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Debug.MemoryInfo mi = new Debug.MemoryInfo();
                Debug.getMemoryInfo(mi);
                m = mi.getTotalPrivateClean() + mi.getTotalPrivateDirty() + mi.getTotalPss() + mi.getTotalSharedClean() + mi.getTotalSharedDirty() + mi.getTotalSwappablePss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float memorySize=m/1024.0f;
        return memorySize;
    }

    /**
     * Parses the first line of /proc/meminfo, normally MemTotal in kB, and returns it in
     * megabytes. For "MemTotal:  3915032 kB" the split gives ["MemTotal:", "3915032", "kB"], field
     * 1 times 1024 is the byte count, and dividing by 1024 twice yields about 3823.27.
     */
    public static float getTotalMemorySize() {
        long totalMemorySize = 0;
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 8192);
            String memoryLine = br.readLine();

            String[] fields = memoryLine.split("\\s+");
            for (String num : fields) {
                Log.i(memoryLine, num + "\t");
            }

            totalMemorySize = Long.parseLong(fields[1]) * 1024;
            br.close();
        } catch (IOException e) {
        }
        // An IOException leaves the total at 0, so 0.0 is returned.
        float memorySize=totalMemorySize/1024.0f/1024.0f;
        return memorySize;
    }

    public static String getFirebaseToken(){
        return FirebaseNotificationHelper.getToken();
    }

    public static String getFirebaseInstanceId() {
        return FirebaseNotificationHelper.getInstanceId();
    }

    public static void restartApp() {
        RestartApp.restartThroughIntentCompatMakeRestartActivityTask(getGameActivity());
    }

    public static final String getDeployPlatform() {
        // The same fixed value is returned on every build.
        return "googleplay";
    }

    static String getPackageName() {
        return getGameActivity().getPackageName();
    }

    static String getVersionName() {
        try {
            PackageManager pm = getGameActivity().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getGameActivity().getPackageName(), 0);

            return packageInfo.versionName;
        } catch (Exception e) {
            // Returns the literal string "null", not a null reference, when the lookup fails.
            return "null";
        }
    }

    static int getVersionCode() {
        try {
            PackageManager pm = getGameActivity().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getGameActivity().getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (Exception e) {
            // -1 marks a failed package lookup.
            return -1;
        }
    }

    /**
     * The dialog is built and shown on the UI thread; only an exception while posting the task is
     * caught here, not one raised while showing the dialog.
     */
    public static void alert(final String title, final String content) {
        try {
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog ad = new AlertDialog.Builder(getGameActivity()).create();
                    ad.setTitle(title);
                    ad.setMessage(content);
                    // A single neutral OK button whose only action is dismissing the dialog.
                    ad.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    ad.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bugSetUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public static void bugSetUserValue(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Writes the message to Logcat under a tag prefixed with "firebase_" and to the Crashlytics
     * log as "tag:msg", so tag "net" and msg "timeout" give Logcat tag firebase_net and
     * Crashlytics line net:timeout.
     */
    public static void bugSetLog(String tag, String msg) {
        Log.w("firebase_" + tag, msg);
        FirebaseCrashlytics.getInstance().log(tag + ":" + msg);
    }

    public static void initAD() {

    }

    public static void initBanner(String id) {

    }


    public static void initBannerAdFloor() {

    }

    /**
     * Logs a fixed debug line, then starts the intent from the given activity; a null intent
     * returns without starting anything. A launch with no matching activity throws
     * ActivityNotFoundException, which sendEmail and registerNotification catch.
     */
    public static void safedk_SolitaireJS_startActivity(SolitaireJS activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SolitaireJS;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

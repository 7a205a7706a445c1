/*
 * Robolectric tests call ZNativeUtil's static helpers and check the Android effects they cause.
 * Actions are checked through intents the activity started, the latest dialog or toast, the
 * process-kill record and logs. Getters are checked after Settings, NotificationManager and the
 * @Config qualifier set their inputs. registerNotification and isNotificationOpen are called
 * through Bridge.call rather than directly.
 */
package net.brilano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;

import com.brilano.zensdk.Bridge;

import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilTest {
    @Test
    public void nativeUtilActionsReachAndroid() throws Exception {
        SolitaireJS game = Host.start();
        ShadowActivity shadow = shadowOf(game);
        String pkg = game.getPackageName();
        ZNativeUtil.rateApp();
        Host.settle();
        // The second PlayReview log must be the review flow launch naming this package.
        assertTrue(ShadowLog.getLogsForTag("PlayReview").get(1).msg.startsWith("launchReviewFlow: " + pkg));
        Bridge.call(ZNativeUtil.class, "registerNotification");
        Intent settings = shadow.getNextStartedActivity();
        // Registering opens the app's notification settings page for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(pkg, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        ZNativeUtil.goUpdate("market://details?id=" + pkg);
        assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());

        ZNativeUtil.alert("Saved", "Your game is saved");
        Host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved: Your game is saved", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        // The neutral button reads OK, and clicking it dismisses the dialog.
        Button ok = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("OK", ok.getText());
        ok.performClick();
        Host.settle();
        assertFalse(dialog.isShowing());

        ZNativeUtil.restartApp();
        Intent restart = shadow.getNextStartedActivity();
        // Restart starts SplashScreenActivity in a new, cleared task and kills the current
        // process.
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only the two task flags, so any other flags on the intent do not fail the
        // check.
        assertEquals(newTask, restart.getFlags() & newTask);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sendEmailUsesAMailAppOrSaysThereIsNone() throws Exception {
        SolitaireJS game = Host.start();
        ZNativeUtil.sendEmail("help@example.com", "Feedback ", "It crashed");
        // With no activity for mailto in the package manager, a toast is shown and nothing is
        // started.
        assertEquals("Couldn't find an email app and account", ShadowToast.getTextOfLatestToast());

        ResolveInfo mail = ShadowResolveInfo.newResolveInfo("Mail", "com.example.mail", "com.example.mail.Compose");
        // Once a mailto SENDTO handler exists, the email intent is wrapped in a chooser.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        ZNativeUtil.sendEmail("help@example.com", "Feedback ", "It crashed");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Subject "Feedback " with its trailing space gains "(Android 1)", giving "Feedback
        // (Android 1)".
        assertEquals("Feedback (Android 1)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "land")
    public void nativeUtilGettersAnswerSensibly() throws Exception {
        SolitaireJS game = Host.start();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c");
        // ANDROID_ID is returned as stored.
        assertEquals("5f3a9c", ZNativeUtil.getUUID());
        assertTrue(ZNativeUtil.isInterfaceLandscape());
        // Notifications count as open until NotificationManager reports them disabled.
        assertEquals(true, Bridge.call(ZNativeUtil.class, "isNotificationOpen"));
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, Bridge.call(ZNativeUtil.class, "isNotificationOpen"));
        ZNativeUtil.setDeepLinkUrl("level/daily");
        ZNativeUtil.setLaunchNotification("{\"tid\":\"3\"}");
        assertEquals("level/daily {\"tid\":\"3\"}", ZNativeUtil.getDeepLinkUrl() + " " + ZNativeUtil.getLaunchNotification());
        ZNativeUtil.clearLaunchNotification();
        // After clearing, the launch notification reads as an empty string.
        assertEquals("", ZNativeUtil.getLaunchNotification());
        assertTrue(ZNativeUtil.getCpuCoresNum() > 0 && ZNativeUtil.getMemoryUse() >= 0 && ZNativeUtil.getTotalMemorySize() > 0);
        // Version name 1.0 and code 1 are joined with a space.
        assertEquals("1.0 1", ZNativeUtil.getVersionName() + " " + ZNativeUtil.getVersionCode());
        // Adjust's first session (the game's first onResume) gave this install its id.
        JSONObject track = new JSONObject(ZNativeUtil.getAdjustTrackInfo());
        // The ad id must be non-empty and match the adid in the track info, whose network is
        // Organic.
        assertFalse(ZNativeUtil.GetAdId().isEmpty());
        assertEquals(ZNativeUtil.GetAdId() + " Organic", track.getString("adid") + " " + track.getString("network"));
    }
}

/*
 * Feeds Firebase messages and tokens straight into a MyFirebaseMessagingService built by
 * Robolectric. It then checks the notification that is posted, its channel, and what tapping it
 * hands the game. It also checks which SDKs are told about a new token, counted with Bridge.count,
 * and that sound and vibration depend on the hour. Every push in these tests is read back under
 * notification id 123, so a later push replaces an earlier one.
 */
package net.brilano.notification;

import static com.brilano.zensdk.Bridge.count;
import static com.brilano.zensdk.Bridge.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilano.zensdk.Bridge;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import net.brilano.SolitaireJS;
import net.brilano.ZNativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MyFirebaseMessagingService mService;
    private ShadowNotificationManager mPosted;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // create() runs the service's onCreate, so it is set up as Android would leave it before a
        // message arrives.
        mService = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        mPosted = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a message from a data map plus a notification title and body, either of which may be
     * null. Settling afterwards lets work the service hands to other threads post its notification
     * before the test reads it.
     */
    private void receive(Map<String, String> data, String title, String body) {
        mService.onMessageReceived(new RemoteMessage(data, title, body));
        Host.settle();
    }

    @Test
    public void pushPostsANotificationThatOpensTheGame() throws Exception {
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), ZNativeUtil.getFirebaseToken());
        assertEquals(FirebaseInstallations.getInstance().getId().getResult(), ZNativeUtil.getFirebaseInstanceId());

        Map<String, String> data = new HashMap<>();
        data.put("rk", "PUSH-555");
        data.put("campaign", "weekend_bonus");
        receive(data, "Hello", "Your bonus");
        Notification n = mPosted.getNotification(123);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        assertEquals("Your bonus", shadowOf(n).getContentText().toString());
        // Android 8 on shows a notification only on a channel the app registered
        assertNotNull(((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SolitaireJS.class.getName(), open.getComponent().getClassName());
        // Clearing here leaves only the calls caused by the tap, so the reward key can be counted
        // exactly once.
        GameCalls.clear();
        Host.game.pause().newIntent(open).resume();
        Host.settle();
        assertEquals("weekend_bonus", new JSONObject(ZNativeUtil.getLaunchNotification()).getString("campaign"));
        assertEquals(1, GameCalls.CALLS.stream().filter(c -> c.equals("to game: openAppByRewardKey PUSH-555")).count());
        String prefix = "to game: setUrlParameters ";
        // The push data also reaches the game as a JSON object after the setUrlParameters prefix;
        // the substring drops the prefix before parsing.
        String url = GameCalls.CALLS.stream().filter(c -> c.startsWith(prefix)).findFirst().get();
        assertEquals("weekend_bonus", new JSONObject(url.substring(prefix.length())).getString("campaign"));

        // a push that starts the process: no game activity runs
        setField(Cocos2dxHelper.class, "sActivity", null);
        receive(data, "Later", "Another bonus");
        // The notification is still posted under the same id with no activity running, and it
        // replaces the first one.
        assertEquals("Later", shadowOf(mPosted.getNotification(123)).getContentTitle().toString());
    }

    @Test
    public void onlyNewTokensAndShowableMessagesGoOn() {
        String token = ZNativeUtil.getFirebaseToken();
        // The current token was already known before this call. The test expects exactly one call
        // per SDK for it in total, so repeating it must not pass it on again.
        mService.onNewToken(token);
        mService.onNewToken("t2");
        Host.settle();
        for (String t : new String[]{token, "t2"}) {
            assertEquals(1, count("Adjust", "setPushToken " + t));
            assertEquals(1, count("Facebook", "setPushNotificationsRegistrationId " + t));
            assertEquals(1, count("Helpshift", "registerPushToken " + t));
        }
        // The newest token becomes the one the game reads back.
        assertEquals("t2", ZNativeUtil.getFirebaseToken());

        receive(Collections.singletonMap("src", "news"), "Hello", null);
        // A message without both a title and a body posts nothing. A "body" key in the data alone
        // does not count as a body.
        receive(Collections.singletonMap("body", "Only body"), null, null);
        assertEquals(0, mPosted.size());

        // A message whose data says it comes from Helpshift goes to Helpshift's handlePush once
        // and is still shown as a notification.
        receive(Collections.singletonMap("origin", "helpshift"), "Support", "A reply");
        assertEquals(1, count("Helpshift", "handlePush"));
        assertEquals("A reply", shadowOf(mPosted.getNotification(123)).getContentText().toString());
    }

    @Test
    public void soundAndVibrationOnlyFrom7To22() throws Exception {
        int loud = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        TimeZone zone = TimeZone.getDefault();
        try {
            // Each pair is {hour, expected defaults} with the clock at half past that hour: 6:30
            // and 23:30 are silent, while 7:30 and 22:30 get both sound and vibration.
            for (int[] c : new int[][] {{6, 0}, {7, loud}, {22, loud}, {23, 0}}) {
                Bridge.halfPast(c[0]);
                receive(Collections.singletonMap("src", "news"), "Hello", "Your bonus");
                // The message names the time, so a failure shows which case broke.
                assertEquals(c[0] + ":30", c[1], mPosted.getNotification(123).defaults & loud);
            }
        } finally {
            // halfPast changed the default zone, so it is restored here even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }
}

/*
 * Drives the game's local notifications through ZNativeUtil under Robolectric and reads what gets
 * posted from the shadow NotificationManager. Time only advances when a test calls idleFor on the
 * main looper. Host.start launches the app before each test. GameCalls is cleared afterwards, so
 * each test sees only the calls it causes itself. The tests check when a notification is posted
 * and what it shows, how a new batch or a repeated id replaces earlier ones, what cancels pending
 * ones, and the launch data the game reads after a tap.
 */
package net.brilano.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brilano.zensdk.Bridge;

import net.brilano.GameApplication;
import net.brilano.SolitaireJS;
import net.brilano.ZNativeUtil;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * JUnit builds a new instance for each test, so this captures the default zone before setUp's
     * halfPast changes it; tearDown puts it back so later tests see the original zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private NotificationManager mNm;
    private ShadowNotificationManager mPosted;

    @Before
    public void setUp() throws Exception {
        // The worker checks the due hour and minute on the wall clock, which idleFor does not
        // move: a zone where it is now half past keeps the test clear of an hour's end.
        Bridge.halfPast(12);
        Host.start();
        mNm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        mPosted = shadowOf(mNm);
        // Clearing after start keeps the app's own launch calls out of later counts, such as the
        // single openAppByRewardKey expected in extrasWithRewardKeyClaimItOnce.
        GameCalls.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /**
     * Moves the main looper's clock forward, running each task that falls due on the way. It then
     * settles the other loopers and threads, which does not move the clock.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.settle();
    }

    /**
     * Each record is {id, delay seconds, title, text, repeat seconds}, with 0 used for a one-shot.
     * All records in one call go in a single begin/end batch, e.g. {301, 600, "Free spin",
     * "Ready", 86400}.
     */
    private static void schedule(Object[]... recs) {
        ZNativeUtil.beginScheduleNotification();
        for (Object[] r : recs)
            ZNativeUtil.addRepeatNotification((Integer) r[0], (Integer) r[1], (String) r[2], (String) r[3], (Integer) r[4]);
        ZNativeUtil.endScheduleNotification();
        Host.settle();
    }

    /**
     * Mimics tapping a notification while SolitaireJS is running: the intent arrives between pause
     * and resume, as with a singleTask activity.
     */
    private static void tap(Intent intent) {
        Host.game.pause().newIntent(intent).resume();
        Host.settle();
    }

    @Test
    public void dueNotificationIsPostedAndTappingItOpensTheGame() throws Exception {
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(7, 60, "Bonus", "Come back");
        ZNativeUtil.endScheduleNotification();
        Host.settle();
        // Settle does not move the clock, so a notification 60 s away must not exist yet.
        assertNull(mPosted.getNotification(7));
        pass(60);
        Notification n = mPosted.getNotification(7);
        assertEquals("Bonus", shadowOf(n).getContentTitle().toString());
        assertEquals("Come back", shadowOf(n).getContentText().toString());
        assertEquals(GameApplication.appConfig.notificationIconId, n.getSmallIcon().getResId());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SolitaireJS.class.getName(), open.getComponent().getClassName());
        tap(open);
        // The tapped notification's id comes back twice, as tid and extra_tid. Its times also
        // appear both with and without the extra_ prefix.
        JSONObject launch = new JSONObject(ZNativeUtil.getLaunchNotification());
        assertEquals("7", launch.getString("tid"));
        assertEquals("7", launch.getString("extra_tid"));
        assertEquals("true", launch.getString("isLaunchFromThis"));
        assertEquals(launch.getString("extra_notificationTime"), launch.getString("notificationTime"));
        assertEquals(launch.getString("extra_launchTime"), launch.getString("launchTime"));
    }

    @Test
    public void repeatNotificationComesWhenDueThenOncePerPeriod() {
        schedule(new Object[]{301, 600, "Free spin", "Ready", 86400});
        // At 599 s the notification is still 1 s early, and the next pass of 1 s reaches exactly
        // 600 s.
        pass(599);
        assertNull(mPosted.getNotification(301));
        pass(1);
        assertEquals("Free spin", shadowOf(mPosted.getNotification(301)).getContentTitle().toString());
        // Removing the first post means the null check that follows can only pass if the repeat
        // has not fired yet.
        mNm.cancel(301);
        // The repeat falls due 86400 s after the first post, so 86399 s later nothing is shown
        // yet.
        pass(86400 - 1);
        assertNull(mPosted.getNotification(301));
        pass(1);
        assertEquals("Ready", shadowOf(mPosted.getNotification(301)).getContentText().toString());
    }

    @Test
    public void extrasWithRewardKeyClaimItOnce() throws Exception {
        Intent open = new Intent(Host.app(), SolitaireJS.class).putExtra("rk", "gift1").putExtra("src", "push");
        tap(open);
        // A second pause/resume with the same intent must not claim the reward again, so the count
        // stays at 1.
        Host.game.pause().resume();
        Host.settle();
        assertEquals(1, GameCalls.CALLS.stream().filter(c -> c.equals("to game: openAppByRewardKey gift1")).count());
        assertEquals("push", new JSONObject(ZNativeUtil.getLaunchNotification()).getString("src"));
    }

    @Test
    public void newBatchAndSameIdReplaceAndCancelDropsPending() throws Exception {
        schedule(new Object[]{5, 60, "Gone", "a", 0});
        // This batch replaces the earlier one, so id 5 never posts. Within the batch, the later
        // record for id 7 wins: nothing is due at 60 s, and "New" appears at 120 s.
        schedule(new Object[]{7, 60, "Old", "a", 0}, new Object[]{7, 120, "New", "b", 0});
        pass(60);
        assertEquals(0, mPosted.size());
        pass(60);
        assertEquals(1, mPosted.size());
        assertEquals("New", shadowOf(mPosted.getNotification(7)).getContentTitle().toString());

        schedule(new Object[]{9, 60, "T", "x", 0});
        ZNativeUtil.cancelAllLocalNotifications();
        pass(60);
        assertEquals(0, mPosted.size());

        schedule(new Object[]{9, 60, "T", "x", 0});
        // The test expects a pause/resume after scheduling to leave nothing posted 60 s later,
        // just as cancelAllLocalNotifications does.
        Host.game.pause().resume();
        Host.settle();
        pass(60);
        assertEquals(0, mPosted.size());
    }
}

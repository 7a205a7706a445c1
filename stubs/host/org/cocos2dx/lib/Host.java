// The engine's host under Robolectric (org.cocos2dx.lib): starts the app the way Android does and
// runs its loopers and threads until they are quiet. The launcher and the tests use it.
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import net.brilano.SolitaireJS;
import net.brilano.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public final class Host {
    private Host() {
    }

    /** The running game activity's controller, set by start(). */
    public static ActivityController<SolitaireJS> game;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives the device an ANDROID_ID (16 hex digits, new each start, as Android makes it) and a
     * battery 80% charged, grants the manifest's permissions, starts the launcher activity
     * SplashScreenActivity, then the SolitaireJS it starts, and runs everything until quiet.
     */
    public static SolitaireJS start() throws Exception {
        Application app = app();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null)
            shadowOf(app).grantPermissions(info.requestedPermissions);
        ShadowPausedAsyncTask.overrideExecutor(Host::runTask);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        game = Robolectric.buildActivity(SolitaireJS.class, next).setup();
        settle();
        return game.get();
    }

    private static final AtomicInteger TASKS = new AtomicInteger();

    /** AsyncTasks run on their serial executor as usual, counted until done so settle() waits for them. */
    private static void runTask(Runnable task) {
        TASKS.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                TASKS.decrementAndGet();
            }
        });
    }

    /**
     * Runs the due work of every looper (main, SDK thread, GL thread, ...) and waits for the
     * app's other threads, until three rounds in a row find nothing to do. Each round the other
     * loopers finish what was posted to them before the main looper runs, so two calls the game
     * posts to the SDK thread one after the other both run before a main-thread answer comes in
     * between. The clock is not moved.
     */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        int quiet = 0;
        for (int round = 0; quiet < 3 && round < 1000; round++) {
            boolean busy = false;
            List<Looper> loopers = new ArrayList<>(ShadowLooper.getAllLoopers());
            loopers.remove(main);
            loopers.add(main);
            for (Looper looper : loopers) {
                try {
                    ShadowLooper shadow = shadowOf(looper);
                    boolean idle = shadow.isIdle();
                    busy |= !idle;
                    if (!idle || looper != main)
                        shadow.idle(); // on another looper this also waits out the task it is running
                } catch (RuntimeException e) {
                    // a looper that has quit has nothing left to run
                }
            }
            boolean threads = TASKS.get() > 0 || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            quiet = busy || threads ? 0 : quiet + 1;
            if (threads || quiet > 0) {
                try {
                    Thread.sleep(20); // give the other threads time rather than spin through the rounds
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}

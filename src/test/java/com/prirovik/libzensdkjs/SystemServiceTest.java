/*
 * Robolectric tests call JSZenSystemService's static methods and check what reaches Android.
 * Results are read from the activity's started intents, the clipboard or the values returned.
 * Locale and orientation come from @Config qualifiers, while battery and network state are
 * injected through sticky broadcasts and the shadow ConnectivityManager. The APN test calls init
 * with null to see the answer before init, and hands the game back in finally.
 */
package com.prirovik.libzensdkjs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import net.brilano.SolitaireJS;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    @Test
    @Config(qualifiers = "de-rAT")
    public void systemServiceReachesAndroid() throws Exception {
        SolitaireJS game = Host.start();
        ShadowActivity shadow = shadowOf(game);

        JSZenSystemService.sendMail("{\"address\":\"help@example.com\",\"title\":\"Feedback\",\"body\":\"It crashed\"}");
        Host.settle();
        Intent mail = shadow.getNextStartedActivity();
        // Mailto data, subject and body are joined with spaces, and the subject gains "(Android
        // 1)" after the title.
        assertEquals("mailto:help@example.com Feedback(Android 1) It crashed", mail.getDataString() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
        JSZenSystemService.rateApp();
        Host.settle();
        // Rating opens the store details page for the package id shown.
        assertEquals("market://details?id=com.peltavo.tripeaks.v4.and", shadow.getNextStartedActivity().getDataString());
        JSZenSystemService.openUrl("https://example.com/help");
        Host.settle();
        assertEquals("https://example.com/help", shadow.getNextStartedActivity().getDataString());
        JSZenSystemService.copyToClipboard("code 42");
        assertEquals("code 42", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        assertEquals(Long.toString(SystemClock.elapsedRealtime()), JSZenSystemService.getSystemUpTime());
        // The de-rAT qualifier sets the locale region to Austria, so the country code is AT.
        assertEquals("AT", JSZenSystemService.getCountryCode());
        assertEquals(0, JSZenSystemService.getDeviceOrientation()); // portrait
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30));
        // Without a scale extra, level 30 is not turned into a percentage and 50 is returned.
        assertEquals(50, JSZenSystemService.getBatteryLevel()); // no scale known
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200));
        // Level 30 on scale 200 gives 30 * 100 / 200 = 15.
        assertEquals(15, JSZenSystemService.getBatteryLevel());
    }

    @Test
    @Config(qualifiers = "land")
    public void orientationCodes() throws Exception {
        SolitaireJS game = Host.start();
        // The land qualifier makes the current orientation report 1, where portrait reports 0.
        assertEquals(1, JSZenSystemService.getDeviceOrientation());
        // Each pair is a game code and the requested orientation expected after it. Code 3 leaves
        // the landscape set by code 2 in place.
        int[][] cases = {{0, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR}, {1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {3, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}};
        for (int[] c : cases) {
            JSZenSystemService.setDeviceOrientation(c[0]);
            assertEquals("code " + c[0], c[1], game.getRequestedOrientation()); // 3 is refused
        }
    }

    @Test
    public void apnTypes() throws Exception {
        SolitaireJS game = Host.start();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi answers 1 and no active network answers 0, while -1 is left for a service with no
        // activity.
        assertEquals(1, JSZenSystemService.getAPNType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, JSZenSystemService.getAPNType());
        JSZenSystemService.init(null);
        try {
            assertEquals(-1, JSZenSystemService.getAPNType()); // before init
        } finally {
            // Handing the game back in finally keeps later tests working if the assertion fails.
            JSZenSystemService.init(game);
        }
    }
}

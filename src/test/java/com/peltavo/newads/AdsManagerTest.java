/*
 * Robolectric tests drive AdsManager's static entry points for interstitial, rewarded and banner
 * units, then check which callbacks the game heard for each unit, along with logs, views and
 * dialogs. start launches the host activity and then clears GameCalls and ShadowLog, so heard sees
 * only the current test's calls. heard keeps CallbackEntry messages for one unit in arrival order.
 * Each expected list therefore fixes the whole sequence of init, load, show and closeAd, and each
 * failure callback carries its code or reason as extraInfo.
 */
package com.peltavo.newads;

import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.zensdk.Bridge;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        // Clearing after the start means callbacks or logs produced while the activity launches
        // are not counted.
        game = Host.start();
        GameCalls.clear();
        ShadowLog.clear();
    }

    /** What the game heard through CallbackEntry for a unit: "callbackName extraInfo". */
    private static List<String> heard(String unit) throws Exception {
        List<String> out = new ArrayList<>();
        // Iterates over a copy of CALLS, so calls recorded during the loop cannot disturb the
        // iteration.
        for (String call : new ArrayList<>(GameCalls.CALLS)) {
            if (!call.startsWith("to game: CallbackEntry ")) continue;
            // The text after the prefix is parsed as JSON, and getString fails the test if unitId
            // or callbackName is missing. optString turns an absent extraInfo into an empty
            // string. For example, callbackName adShowFailed with extraInfo not_ready becomes
            // "adShowFailed not_ready", while adClose with no extra stays "adClose".
            JSONObject msg = new JSONObject(call.substring("to game: CallbackEntry ".length()));
            String extra = msg.optString("extraInfo");
            if (unit.equals(msg.getString("unitId")))
                out.add(msg.getString("callbackName") + (extra.isEmpty() ? "" : " " + extra));
        }
        return out;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private static void closeAd() {
        // Takes the most recent dialog as the ad and requires it to be showing before the Close
        // click. It then requires it to be dismissed afterwards, for both interstitial and
        // rewarded units.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        Bridge.click(ad.getWindow().getDecorView(), "Close");
        assertFalse(ad.isShowing());
    }

    @Test
    public void interstitialLoadsShowsPaysAndCloses() throws Exception {
        AdsManager.initAdChannelAdapter("max", "unit-i", "{}", "user1");
        Host.settle();
        AdsManager.loadAdAdapter("unit-i");
        Host.settle();
        assertEquals(list("adDidLoaded"), heard("unit-i"));

        AdsManager.showAdAdapter("unit-i");
        Host.settle();
        // A show adds adShowSucceed and then adPaid, and the paid event also reaches Adjust as ad
        // revenue tagged with the unit id.
        assertEquals(list("adDidLoaded", "adShowSucceed", "adPaid"), heard("unit-i"));
        assertTrue(logs("Adjust").contains("trackAdRevenue source=applovin_max_sdk revenue=0.0 USD network=null unit=unit-i"));

        closeAd();
        // Nothing loads the unit again after the close, so a second show fails with not_ready
        // rather than the not_init seen before any load.
        AdsManager.showAdAdapter("unit-i");
        Host.settle();
        assertEquals(list("adDidLoaded", "adShowSucceed", "adPaid", "adClose", "adShowFailed not_ready"), heard("unit-i"));
    }

    @Test
    public void rewardedRewardsOnClose() throws Exception {
        AdsManager.initAdRvAdapter("max", "unit-r", "{}", "user1");
        Host.settle();
        AdsManager.loadAdRvAdapter("unit-r");
        Host.settle();
        AdsManager.showAdRvAdapter("unit-r");
        Host.settle();
        // Rewarded units use adRv-prefixed names for load and show, but their revenue callback is
        // the same adPaid.
        assertEquals(list("adRvDidLoaded", "adRvShowSucceed", "adPaid"), heard("unit-r"));
        assertTrue(logs("Adjust").contains("unit=unit-r"));

        closeAd();
        // The reward is heard only on close, with adRvCompleted just before adRvClose, and no
        // settle is needed after closeAd.
        assertEquals(list("adRvDidLoaded", "adRvShowSucceed", "adPaid", "adRvCompleted", "adRvClose"), heard("unit-r"));
    }

    @Test
    public void bannerLoadsShowsAtTheBottomAndHides() throws Exception {
        AdsManager.initAdBannerAdpter("admob", "unit-b", "{}", "u");
        AdsManager.showAdBannerAdpter("unit-b");   // not loaded yet: nothing shows
        Host.settle();
        AdsManager.loadAdBannerAdpter("unit-b");
        AdsManager.loadAdBannerAdpter("unit-b");   // already loading: no second load
        Host.settle();
        // the item loads once when it is made, then once for the game's load
        assertEquals(list("adDidLoaded", "adDidLoaded"), heard("unit-b"));
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        AdsManager.showAdBannerAdpter("unit-b");
        Host.settle();
        // Advancing the main looper 100 ms lets delayed main-thread work run before the banner is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AdView banner = (AdView) content.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Rect bar = new Rect();
        banner.getChildAt(0).getGlobalVisibleRect(bar);
        Rect screen = new Rect();
        content.getGlobalVisibleRect(screen);
        // The inner view ends at the content's bottom edge and is exactly as tall as the ad size
        // in pixels, so the banner sits flush with the bottom of the screen.
        assertEquals(screen.bottom, bar.bottom);
        assertEquals(banner.getAdSize().getHeightInPixels(game), bar.height());

        AdsManager.hideBannerAdpter("unit-b");
        Host.settle();
        // Hiding removes the AdView from content instead of only making it invisible, and the game
        // hears no callback.
        assertEquals(1, content.getChildCount());
        assertEquals(list("adDidLoaded", "adDidLoaded"), heard("unit-b"));

        // the banner's bounce every 120 s stops while it is hidden and comes back when it shows
        ShadowLog.clear();
        // 121 s passes the 120 s period, so at least one bounce would have been due had the timer
        // kept running while hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(logs("wava").contains("playOn"));
        AdsManager.showAdBannerAdpter("unit-b");
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(logs("wava").contains("playOn"));
    }

    @Test
    public void testToolsReachTheirSdks() throws Exception {
        AdsManager.testAd("max", "{}");
        AdsManager.testAdInspector("admobMed", "{\"testDevices\":[\"d1\"]}");
        AdsManager.showAppLovinConsentFlow("https://privacy.example");
        Host.settle();
        assertTrue(logs("AppLovin").contains("showMediationDebugger"));
        assertTrue(logs("GoogleMobileAds").contains("setRequestConfiguration test devices [d1]\nopenAdInspector"));
        assertTrue(logs("AppLovin").contains("showCmpForExistingUser"));
    }

    @Test
    public void failureCodes() throws Exception {
        // An unknown channel and units that were never inited each map to a failure callback for
        // the matching ad kind. So does the max channel flagged as not inited.
        AdsManager.initAdChannelAdapter("ironsource", "unit-x", "{}", "u");   // a channel the factory does not build
        AdsManager.loadAdAdapter("unit-x");
        AdsManager.showAdAdapter("unit-never");
        AdsManager.loadAdRvAdapter("unit-never");
        AdsManager.showAdRvAdapter("unit-never");
        AdsManager.setChannelInited("max", false);   // AppLovin has not answered yet
        try {
            AdsManager.initAdChannelAdapter("max", "unit-n", "{}", "u");
            AdsManager.loadAdAdapter("unit-n");
            AdsManager.initAdRvAdapter("max", "unit-nr", "{}", "u");
            AdsManager.loadAdRvAdapter("unit-nr");
            Host.settle();
        } finally {
            // Restored in finally so later tests find max inited even when a step throws.
            AdsManager.setChannelInited("max", true);
        }
        // The code 10002 is shared by a channel the factory does not build and by units that were
        // never inited, whatever the ad kind.
        assertEquals(list("adLoadFailed 10002"), heard("unit-x"));
        assertEquals(list("adShowFailed 10002", "adRvLoadFailed 10002", "adRvShowFailed 10002"), heard("unit-never"));
        // Interstitial and rewarded report an uninited channel with different texts, but both end
        // with the channel name.
        assertEquals(list("adLoadFailed 还没初始化:max"), heard("unit-n"));
        assertEquals(list("adRvLoadFailed not_init:max"), heard("unit-nr"));
    }

    @Test
    public void interstitialStateRules() throws Exception {
        AdsManager.initAdChannelAdapter("max", "unit-s", "{}", "u");
        AdsManager.showAdAdapter("unit-s");        // nothing loaded
        Host.settle();
        AdsManager.loadAdAdapter("unit-s");
        AdsManager.loadAdAdapter("unit-s");        // loading: no second load, no answer
        Host.settle();
        AdsManager.loadAdAdapter("unit-s");        // ready: loaded again at once
        Host.settle();
        AdsManager.showAdAdapter("unit-s");
        Host.settle();
        AdsManager.loadAdAdapter("unit-s");        // showing
        Host.settle();
        closeAd();
        // A show before any load fails with not_init, and the second load while loading adds
        // nothing. A load while ready answers adDidLoaded again, and a load while showing fails
        // with showing.
        assertEquals(list("adShowFailed not_init", "adDidLoaded", "adDidLoaded", "adShowSucceed", "adPaid",
                "adLoadFailed showing", "adClose"), heard("unit-s"));
    }
}

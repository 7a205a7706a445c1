/*
 * Drives the game's tracking calls through ZenSDKJNIBridge after Host.start and checks which
 * analytics each one reaches, by reading the messages logged under the Adjust, FirebaseAnalytics
 * and AdjustTrackingProvider tags. A second test writes token.dat into the app's files directory
 * and reads back the event-token map that createAppConfig builds from it. A third removes the
 * AdjustAppToken meta-data before starting again, to show that only Firebase is added then.
 * Bridge.logs joins messages one per line, so a multi-line expectation matches consecutive
 * messages.
 */
package com.brilano.tracking;

import static com.brilano.zensdk.Bridge.count;
import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brilano.zensdk.ZenSDKJNIBridge;

import net.brilano.GameApplication;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void gameEventsReachAdjustAndFirebase() throws Exception {
        Host.start();
        HashMap<String, String> props = new HashMap<String, String>(Collections.singletonMap("from", "shop"));
        // The same props go out twice: clickFreeCoins has an Adjust token and noTokenEvent has
        // none, so the second event reaches Firebase only.
        ZenSDKJNIBridge.TrackEvent("clickFreeCoins", props);
        ZenSDKJNIBridge.TrackEvent("noTokenEvent", props);
        ZenSDKJNIBridge.TrackEventLogin("u1");
        ZenSDKJNIBridge.TrackEventPurchase("u1", "coins100", "order1", 0.99f, "USD");
        ZenSDKJNIBridge.TrackEventLevel("u1", "3");
        ZenSDKJNIBridge.TrackEventNew("clickStarBox", "box", "{\"n\":2}");
        ZenSDKJNIBridge.TrackSetProperty("vip", "1", "{\"tier\":\"gold\"}");
        // Each tag's messages are joined with a newline after each one, so contains and the (?s)
        // regex below scan the whole log in order.
        String adjust = logs("Adjust"), firebase = logs("FirebaseAnalytics");
        // A plain event carries no revenue, so its revenue, currency and order id are logged as
        // null, and its properties become callback parameters.
        assertTrue(adjust.contains("trackEvent token=nyiid9 revenue=null null orderId=null callbackParameters={from=shop}"));
        assertTrue(firebase.contains("logEvent: clickFreeCoins from=shop"));
        assertTrue(firebase.contains("logEvent: noTokenEvent from=shop"));
        assertTrue(logs("AdjustTrackingProvider").contains("no Adjust token for event noTokenEvent, not sent"));
        assertTrue(adjust.contains("trackEvent token=twkekg"));
        assertTrue(firebase.contains("setUserId: u1"));
        assertTrue(firebase.contains("logEvent: login"));
        assertTrue(adjust.contains("trackEvent token=u5yzuz revenue=0.99 USD orderId=order1"));
        // The regex keeps value=0.99 on the same line as the purchase event, so a value logged by
        // some other event cannot satisfy it.
        assertTrue(firebase.matches("(?s).*logEvent: purchase[^\\n]*value=0.99.*"));
        assertTrue(adjust.contains("trackEvent token=ki8ejd"));
        assertTrue(firebase.contains("logEvent: level_up"));
        // TrackEventNew's second argument is logged as the label parameter, and the keys of its
        // JSON argument are merged in beside it.
        assertTrue(adjust.contains("trackEvent token=ox92ve revenue=null null orderId=null callbackParameters={label=box, n=2}"));
        assertTrue(firebase.contains("logEvent: clickStarBox"));
        assertTrue(logs("AdjustTrackingProvider").contains("setProperty vip is not sent to Adjust"));
        // User properties are logged one per message: the plain name and value first, then each
        // key of the JSON argument.
        assertTrue(firebase.contains("setUserProperty: vip=1\nsetUserProperty: tier=gold"));
    }

    @Test
    public void tokenFileReplacesBuiltInTokensOnlyWhenItHoldsSome() throws Exception {
        // The cast lets createAppConfig be called directly, and each call reads token.dat afresh.
        GameApplication app = (GameApplication) Host.app();
        File file = new File(app.getFilesDir(), "token.dat");
        // Four contents are tried in turn: a map with one token, an empty object, an empty file
        // and malformed JSON; only the first may replace the built-in map.
        String[] contents = {"{\"clickFreeCoins\":\"abc123\"}", "{}", "", "{bad"};
        for (String content : contents) {
            FileWriter writer = new FileWriter(file);
            writer.write(content);
            writer.close();
            // When the file holds a token, its map replaces the whole built-in map, so no other
            // event keeps a token. Otherwise clickFreeCoins keeps its built-in token, and the
            // content serves as the failure message.
            if (content.contains("abc123"))
                assertEquals(Collections.singletonMap("clickFreeCoins", "abc123"), app.createAppConfig().adjustEventToken);
            else
                assertEquals(content, "nyiid9", app.createAppConfig().adjustEventToken.get("clickFreeCoins"));
        }
    }

    @Test
    public void withoutAdjustAppTokenOnlyFirebaseIsAdded() throws Exception {
        // Removing AdjustAppToken from the package meta-data means the next Host.start finds no
        // Adjust app token.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName())
                .applicationInfo.metaData.remove("AdjustAppToken");
        // Providers of earlier tests stay registered: count what one event reaches before and after.
        ZenSDKJNIBridge.TrackEvent("undo", null);
        // The Adjust count covers every trackEvent message, because Adjust logs tokens rather than
        // event names.
        long adjustBefore = count("Adjust", "trackEvent"), firebaseBefore = count("FirebaseAnalytics", "logEvent: undo");
        Host.start();
        assertFalse(logs("Adjust").contains("onCreate"));
        // Clearing after the counts leaves only the next event's messages in the log. Adjust must
        // then log exactly what the old providers produced, and Firebase one more, from the newly
        // added provider.
        ShadowLog.clear();
        ZenSDKJNIBridge.TrackEvent("undo", null);
        assertEquals(adjustBefore, count("Adjust", "trackEvent"));
        assertEquals(firebaseBefore + 1, count("FirebaseAnalytics", "logEvent: undo"));
    }
}

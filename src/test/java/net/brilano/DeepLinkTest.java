/*
 * Robolectric tests follow a deep link URI from the activity's intents to the game and to Adjust.
 * The link arrives either through onNewIntent between pause and resume, or through
 * onActivityResult. heard records each matching entry rather than distinct ones, so handling a
 * link twice would show as duplicates. GetDeepLinkURL afterwards returns the host and path without
 * scheme or query.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brilano.zensdk.ZenSDKJNIBridge;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /** What the game and Adjust heard of deep links. */
    private static List<String> heard() {
        List<String> out = new ArrayList<>();
        // Game calls are gathered first and Adjust logs after, so the Adjust entry comes last in
        // any expected list whenever it was logged.
        for (String call : new ArrayList<>(GameCalls.CALLS))
            if (call.contains("RewardKey") || call.contains("UrlParameters"))
                out.add(call);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust"))
            if (item.msg.startsWith("appWillOpenUrl game:"))
                out.add(item.msg);
        return out;
    }

    @Test
    public void deepLinkClaimsTheRewardAndHandsOnItsParameters() throws Exception {
        Host.start();
        GameCalls.clear();
        Host.game.pause();
        // The new intent is delivered while paused and then resumed, the same way Android delivers
        // it to a running activity.
        Host.game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/daily?rk=abc&src=mail")));
        Host.game.resume();
        Host.settle();
        // Once each, though onNewIntent and onResume both look at the intent.
        assertEquals(List.of("to game: openAppByRewardKey abc", "to game: setUrlParameters {\"rk\":\"abc\",\"src\":\"mail\"}",
                "appWillOpenUrl game://level/daily?rk=abc&src=mail"), heard());
        // Host level and path /daily are joined as level/daily.
        assertEquals("level/daily", ZenSDKJNIBridge.GetDeepLinkURL());
    }

    @Test
    public void linkWithoutRewardKeyStillHandsOnItsParameters() throws Exception {
        SolitaireJS game = Host.start();
        GameCalls.clear();
        // Request code 5 with RESULT_OK brings the link through onActivityResult instead of a new
        // intent.
        shadowOf(game).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://shop/coins?src=mail&campaign=")));
        Host.settle();
        // Without rk there is no openAppByRewardKey and no Adjust entry in heard, and campaign= is
        // kept as an empty string.
        assertEquals(List.of("to game: setUrlParameters {\"src\":\"mail\",\"campaign\":\"\"}"), heard());
        assertEquals("shop/coins", ZenSDKJNIBridge.GetDeepLinkURL());
    }
}

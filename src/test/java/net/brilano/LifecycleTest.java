/*
 * Checks that the game activity's lifecycle callbacks, new intents and activity results reach
 * every tracking provider, social adapter and payment channel. It also checks that a back press
 * reaches AdsManager without finishing the activity. One recorder per manager is appended for the
 * test and removed in finally. All of them write to the shared CALLS list, so the asserted string
 * fixes both which callbacks ran and their order across managers.
 */
package net.brilano;

import static com.brilano.zensdk.Bridge.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brilano.payment.ZenPaymentChannelGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;
import com.peltavo.newads.AdsManager;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LifecycleTest.BackPressToAds.class)
public class LifecycleTest {
    /**
     * A Vector is synchronized, so recorders can add to it safely from whichever thread delivers a
     * callback.
     */
    static final List<String> CALLS = new Vector<>();

    /** AdsManager.onBackPressed does nothing yet: this records that a back press reached it. */
    @Implements(AdsManager.class)
    public static class BackPressToAds {
        @Implementation
        protected static void onBackPressed() { CALLS.add("ads onBackPressed"); }
    }

    /**
     * Records each lifecycle call with the prefix s, and its empty init needs no setup.
     */
    static class Social extends ZenSocialSDKAdapter {
        @Override public void init(Object config, Activity activity) {}
        @Override public void onStart() { CALLS.add("s onStart"); }
        @Override public void onResume() { CALLS.add("s onResume"); }
        @Override public void onPause() { CALLS.add("s onPause"); }
        @Override public void onStop() { CALLS.add("s onStop"); }
        @Override public void onDestroy() { CALLS.add("s onDestroy"); }
        @Override public void onActivityResult(int request, int result, Intent data) { CALLS.add("s onActivityResult"); }
        @Override public void onNewIntent(Intent intent) { CALLS.add("s onNewIntent"); }
    }

    static class Payment extends ZenPaymentChannelGooglePlay {
        @Override public void onStart() { CALLS.add("p onStart"); }
        @Override public void onResume() { CALLS.add("p onResume"); }
        @Override public void onPause() { CALLS.add("p onPause"); }
        @Override public void onStop() { CALLS.add("p onStop"); }
        @Override public void onDestroy() { CALLS.add("p onDestroy"); }
        /**
         * Returns the result of add, which for a list is true.
         */
        @Override public boolean onActivityResult(int request, int result, Intent data) { return CALLS.add("p onActivityResult"); }
        @Override public void onNewIntent(Intent intent) { CALLS.add("p onNewIntent"); }
    }

    @Test
    public void lifecycleReachesTheManagersAndAds() throws Exception {
        SolitaireJS game = Host.start();
        // Recorders join the managers beside the game's own providers, adapters and channels.
        Object tracking = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ITrackingProvider.class},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : CALLS.add("t " + method.getName()) ? null : null);
        List<Object> providers = field(ZenTrackingManager.getInstance(), "m_providers");
        List<Object> adapters = field(ZenSocialManager.getInstance(), "m_adapters");
        List<Object> channels = field(ZenPaymentChannelManager.getInstance(), "m_channels");
        Object social = new Social(), payment = new Payment();
        providers.add(tracking);
        adapters.add(social);
        channels.add(payment);
        try {
            Host.game.pause().stop();
            Host.settle();
            Host.game.restart().resume();
            Host.settle();
            Host.game.newIntent(new Intent("some.action"));
            shadowOf(game).callOnActivityResult(77, Activity.RESULT_OK, null);
            game.onBackPressed();
            Host.settle();
            // After the back press the activity is still not finishing.
            assertFalse(game.isFinishing());
            Host.game.pause().stop().destroy();
            Host.settle();
            // Both pause and stop passes use the same t, s, p order. For activity results payment
            // comes before social and no tracking entry appears, and the new intent reaches only
            // social and payment.
            String cycle = "t onPause,s onPause,p onPause,t onStop,s onStop,p onStop,";
            assertEquals(cycle + "t onStart,s onStart,p onStart,t onResume,s onResume,p onResume,"
                    + "s onNewIntent,p onNewIntent,p onActivityResult,s onActivityResult,ads onBackPressed,"
                    + cycle + "t onDestroy,s onDestroy,p onDestroy", String.join(",", CALLS));
        } finally {
            // Removed in finally so the singleton managers do not call these recorders in later
            // tests.
            providers.remove(tracking);
            adapters.remove(social);
            channels.remove(payment);
        }
    }
}

/*
 * Checks what launching the game sets up: the launchTime file, GameApplication and its config, and
 * the activity ZenSDK holds. It also checks which tracking providers, social adapters and payment
 * channels the launch adds to the three singleton managers. Those lists are read by reflection
 * before the start and compared only past their earlier sizes, so entries left by other tests in
 * the same JVM do not count.
 */
package net.brilano;

import static com.brilano.zensdk.Bridge.field;
import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilano.payment.ZenPaymentChannelGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FirebaseTrackingProvider;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.zensdk.ZenSDK;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** The classes of what the launch added to the list after its first `before` entries. */
    private static List<Class<?>> added(List<Object> list, int before) {
        List<Class<?>> out = new ArrayList<>();
        // With before 2 and a four-item list, this returns the classes of the third and fourth
        // items in order.
        for (Object o : list.subList(before, list.size()))
            out.add(o.getClass());
        return out;
    }

    @Test
    public void launchStartsTheGameAndItsManagers() throws Exception {
        List<Object> providers = field(ZenTrackingManager.getInstance(), "m_providers");
        List<Object> adapters = field(ZenSocialManager.getInstance(), "m_adapters");
        List<Object> channels = field(ZenPaymentChannelManager.getInstance(), "m_channels");
        // Sizes taken before Host.start mark where this launch's additions begin.
        int p = providers.size(), a = adapters.size(), c = channels.size();

        SolitaireJS game = Host.start();

        File launchTime = new File(Host.app().getFilesDir(), "launchTime");
        long written = Long.parseLong(new String(Files.readAllBytes(launchTime.toPath())));
        // The stored millisecond time is within 2 s of the file's modification time, so it records
        // when the file was written.
        assertTrue(Math.abs(written - launchTime.lastModified()) < 2000); // the time it was written
        assertTrue(Host.app() instanceof GameApplication);
        assertEquals("nyiid9", GameApplication.appConfig.adjustEventToken.get("clickFreeCoins"));
        assertEquals(game, ZenSDK.getActivity());
        // After the SDK thread: Adjust (the manifest has AdjustAppToken) and Firebase, the Google
        // Play channel (selected, its billing client connected in onCreate) and Facebook.
        assertEquals(List.of(AdjustTrackingProvider.class, FirebaseTrackingProvider.class), added(providers, p));
        assertEquals(List.of(ZenSocialSDKFacebook.class), added(adapters, a));
        assertEquals(List.of(ZenPaymentChannelGooglePlay.class), added(channels, c));
        assertTrue(ZenPaymentChannelManager.getInstance().isPurchaseServiceValid());
        // The Adjust onCreate log shows the app token, the production environment and secretId 0.
        assertTrue(logs("Adjust").contains("onCreate appToken=adjust-app-token environment=production secretId=0"));
    }
}

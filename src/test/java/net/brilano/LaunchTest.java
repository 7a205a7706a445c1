package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.zensdk.ZenSDK;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchStartsTheGameAndItsManagers() throws Exception {
        SolitaireJS game = Host.start();
        assertTrue(new File(Host.app().getFilesDir(), "launchTime").exists());
        assertNotNull(GameApplication.appConfig);
        assertEquals("nyiid9", GameApplication.appConfig.adjustEventToken.get("clickFreeCoins"));
        assertEquals(game, ZenSDK.getActivity());
        assertTrue(ZenPaymentChannelManager.getInstance().isPurchaseServiceValid());
    }
}

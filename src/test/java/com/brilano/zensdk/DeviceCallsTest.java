/*
 * Checks the device and system getters of ZenSDKJNIBridge on a started game under a French, xhdpi
 * configuration with a known Wi-Fi address. It then checks the language-id mapping for several
 * locales, and the asynchronous domain check that reports back to the game. The getters are called
 * directly, while openUrl is reached through Bridge.call, which also settles the host afterwards.
 */
package com.brilano.zensdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import net.brilano.SolitaireJS;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * The fr-rFR qualifier sets the locale that getLanguage and getRegion report, and xhdpi sets
     * the density behind the banner height in pixels.
     */
    @Test
    @Config(qualifiers = "fr-rFR-xhdpi")
    public void deviceGettersAnswerSensibly() throws Exception {
        SolitaireJS game = Host.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // getIp is expected to report the address of the Wi-Fi connection info, so a known address
        // is installed before the call.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals(Build.MODEL + " " + Build.VERSION.RELEASE + " fr FR", ZenSDKJNIBridge.getDeviceModel() + " "
                + ZenSDKJNIBridge.getOsVersion() + " " + ZenSDKJNIBridge.getLanguage() + " " + ZenSDKJNIBridge.getRegion());
        String guid = ZenSDKJNIBridge.generateGuid();
        // A random UUID has version 4, and the second call must differ, which shows the value is
        // generated on each call rather than kept.
        assertEquals(4, UUID.fromString(guid).version());
        assertNotEquals(guid, ZenSDKJNIBridge.generateGuid());
        assertEquals("com.peltavo.tripeaks.v4.and", ZenSDKJNIBridge.getPackageName());
        assertEquals("192.168.1.23", ZenSDKJNIBridge.getIp());
        // The advertising id the lookup of onCreate got from Play services.
        assertEquals(game.getSharedPreferences("com.google.android.gms.ads.identifier", 0).getString("adid", null),
                ZenSDKJNIBridge.getGaid());
        assertEquals(100, ZenSDKJNIBridge.getBannerAdHeightInPixels()); // 50 dp at xhdpi
        assertTrue(ZenSDKJNIBridge.isNetworkConnected());
        ZenPackageInfo info = ZenSDKJNIBridge.FetchPackageInfo();
        // Both fields are joined so that a single assert checks them together.
        assertEquals("1 1.0", info.VersionCode + " " + info.VersionName);
        assertTrue(ZenSDKJNIBridge.checkPackageInstalled("com.peltavo.tripeaks.v4.and"));
        assertFalse(ZenSDKJNIBridge.checkPackageInstalled("com.example.not.installed"));

        // Bridge.call finds openUrl by name through reflection, so the call works even if the
        // method is not public.
        Bridge.call("openUrl", "https://example.com/news");
        // The activity's shadow records the started intent instead of launching anything, so the
        // test can read it back.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/news", opened.getAction() + " " + opened.getDataString());
    }

    @Test
    public void languageIds() {
        // Each case holds a language, a country and the expected id; Chinese is split by country,
        // and Korean and Indonesian get ids that differ from their language codes.
        String[][] cases = {{"zh", "TW", "cht"}, {"zh", "SG", "chs"}, {"ko", "KR", "kr"}, {"id", "ID", "in"},
                {"fr", "FR", "fr"}};
        // The default locale is global to the JVM, so it is restored in finally even when an
        // assertion fails.
        Locale before = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                // The locale serves as the failure message, so a failing case names itself.
                assertEquals(c[0] + "_" + c[1], c[2], ZenSDKJNIBridge.getLanguageId());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void domainCheckTellsTheGame() throws Exception {
        Host.start();
        GameCalls.clear();
        ZenSDKJNIBridge.checkIsDomainAvailable("localhost");
        ZenSDKJNIBridge.checkIsDomainAvailable("no-such-host.invalid");
        // Each lookup runs on a thread of its own, then answers on the GL thread; a failing lookup
        // may wait for the resolver to time out.
        List<String> answers = Arrays.asList("to game: OnIsDomainAvailable localhost true",
                "to game: OnIsDomainAvailable no-such-host.invalid false");
        // Up to 600 rounds of 50 ms allow about 30 seconds; each round settles the host so that
        // answers posted to the GL thread get run.
        for (int i = 0; i < 600 && !GameCalls.CALLS.containsAll(answers); i++) {
            Thread.sleep(50);
            Host.settle();
        }
        // The recorded calls serve as the failure message, showing what did arrive.
        assertTrue(GameCalls.CALLS.toString(), GameCalls.CALLS.containsAll(answers));
    }
}

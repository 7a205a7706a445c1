/*
 * Robolectric tests check that RemoteConfigManager passes the game's JSON settings and defaults to
 * Firebase Remote Config and answers getAll with a callJS message. notYetInited resets the static
 * inited flag, so only the first init after each reset takes effect. Results are read from
 * GameCalls and from logs under FirebaseRemoteConfig and RemoteConfigManager.
 */
package com.peltavo.remoteconfig;

import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilano.zensdk.Bridge;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** init runs once per process; each test starts as a fresh process would. */
    @Before
    public void notYetInited() throws Exception {
        // The same reset is repeated mid-test to act as a second launch.
        Bridge.setField(RemoteConfigManager.class, "inited", false);
    }

    @Test
    public void gameSetsDefaultsFetchesAndReadsTheConfig() throws Exception {
        Host.start();
        RemoteConfigManager.init("{\"fetchInterval\":3600}");
        RemoteConfigManager.ensureInitialized();
        RemoteConfigManager.setDefault("{\"coins\":100,\"name\":\"x\"}");
        // Cleared just before getAll so that its answer is the first recorded call.
        GameCalls.clear();
        RemoteConfigManager.getAll("h1");
        Host.settle();
        String prefix = "to game: callJS RemoteConfigGetAll ";
        assertTrue(GameCalls.CALLS.get(0).startsWith(prefix));
        // Values come back as strings even when the default was a number, so coins 100 reads as
        // "100". callbackHandleId echoes the handle passed to getAll.
        JSONObject all = new JSONObject(GameCalls.CALLS.get(0).substring(prefix.length()));
        assertEquals("h1", all.get("callbackHandleId"));
        assertEquals("100", all.get("coins"));
        assertEquals("x", all.get("name"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        RemoteConfigManager.fetch();
        Host.settle();
        RemoteConfigManager.activate();
        Host.settle();
        String config = logs("FirebaseRemoteConfig");
        assertTrue(config.contains("setConfigSettingsAsync: minimumFetchInterval=3600s"));
        assertTrue(config.contains("ensureInitialized"));
        assertTrue(logs("RemoteConfigManager").contains("fetch success"));
        assertTrue(config.contains("activate: true"));
    }

    @Test
    public void onlyFirstInitCountsBadDefaultsSetNothingAndSandboxFetchesEvery5s() throws Exception {
        Host.start();
        RemoteConfigManager.init("{\"fetchInterval\":3600}");
        RemoteConfigManager.init("{\"fetchInterval\":60}");
        // Truncated JSON sets no defaults at all, which shows as no setDefaultsAsync log.
        RemoteConfigManager.setDefault("{\"coins\":");
        Host.settle();
        String config = logs("FirebaseRemoteConfig");
        assertTrue(config.contains("setConfigSettingsAsync: minimumFetchInterval=3600s"));
        assertFalse(config.contains("setConfigSettingsAsync: minimumFetchInterval=60s"));
        assertFalse(config.contains("setDefaultsAsync"));

        // Puts GameEnvironment=sandbox into the app's manifest metadata. After inited is reset,
        // init then sets a 5 s interval and ignores the 3600 it was given.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName())
                .applicationInfo.metaData.putString("GameEnvironment", "sandbox");
        notYetInited();
        RemoteConfigManager.init("{\"fetchInterval\":3600}");
        Host.settle();
        assertTrue(logs("FirebaseRemoteConfig").contains("setConfigSettingsAsync: minimumFetchInterval=5s"));
    }
}

/*
 * Checks that values the game sets through ZenSDKJNIBridge reach the Parse push server:
 * installation fields, a cloud-function push to a friend, and per-user ZenPnUser records linked to
 * the current installation. Each call is followed by Host.settle, so background saves finish
 * before the installation or a query is read back.
 */
package com.brilano.zensdk;

import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brilano.pn.ZenPnUser;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServerValuesTest {

    /**
     * Finds, with a synchronous query, the ZenPnUser records whose user-id field equals userId.
     */
    private static List<ZenPnUser> users(String userId) throws Exception {
        return ParseQuery.getQuery(ZenPnUser.class).whereEqualTo(ZenPnUser.getUserIdFieldName(), userId).find();
    }

    @Test
    public void gameValuesReachThePushServer() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ZenSDKJNIBridge.SetPnValue("level", 5, true);
        ZenSDKJNIBridge.SendPnToUser("f1", "gift", "{\"coins\":10}", "Hi");
        Host.settle();
        assertEquals(5, installation.get("level"));
        // Being not dirty and holding an object id shows that the installation was saved.
        assertFalse(installation.isDirty());
        assertNotNull(installation.getObjectId());
        String parse = logs("Parse");
        // The regex requires alert=Hi on the same logged line as the sendPushToUser call.
        assertTrue(parse, parse.matches("(?s).*callFunctionInBackground sendPushToUser \\{[^\\n]*alert=Hi.*"));
        for (String param : new String[] {"friendId=f1", "pnType=gift", "pnData={\"coins\":10}"})
            assertTrue(param, parse.substring(parse.indexOf("sendPushToUser")).split("\n")[0].contains(param));
        assertTrue(logs("ZenSDK").contains("to the cloud function \"sendPushToUser\" successfully"));

        ZenSDKJNIBridge.SetPnUserValueCurrentLevel("u1", 12, true);
        Host.settle();
        List<ZenPnUser> found = users("u1");
        assertEquals(1, found.size());
        assertEquals(12, found.get(0).get("currentLevel"));
        // The user record lists the installation, and the installation's users list holds the
        // record's id, so the two are linked both ways.
        assertEquals(Collections.singletonList(installation.getObjectId()), found.get(0).get("installs"));
        assertTrue(((List<?>) installation.get("users")).contains(found.get(0).getObjectId()));
    }

    @Test
    public void sameValueSavesNothingAndAGuestIsCreatedThenUpdated() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ZenSDKJNIBridge.SetPnValue("sound", "on", true);
        Host.settle();
        // Clearing after the first save means that any saveEventually logged next would come from
        // repeating an unchanged value.
        ShadowLog.clear();
        ZenSDKJNIBridge.SetPnValue("sound", "on", true);
        Host.settle();
        assertFalse(logs("Parse").contains("saveEventually"));

        // An empty user id means a guest; both calls must update a single guest record whose id is
        // the guest prefix followed by the installation id.
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel("", 3, true);
        ZenSDKJNIBridge.SetPnUserValueIsPaid("", true, true);
        Host.settle();
        List<ZenPnUser> guests = users(ZenPnUser.getUserIdOfGuest() + installation.getObjectId());
        assertEquals(1, guests.size());
        assertEquals(3, guests.get(0).get("currentLevel"));
        assertEquals(true, guests.get(0).get("isPaid"));
    }
}

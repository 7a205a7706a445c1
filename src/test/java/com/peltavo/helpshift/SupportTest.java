/*
 * Tests the Helpshift and AIHelp support screens, through HelpshiftManager and ZNativeUtil, on a
 * started game. Each screen appears as an alert dialog. shownAndClosed settles, reads the dialog's
 * title and message, closes it with the negative button and settles again. The tests match that
 * text, the messages logged under the Helpshift and AIHelp tags, and what reached the game through
 * GameCalls.
 */
package com.peltavo.helpshift;

import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brilano.zensdk.Bridge;

import net.brilano.ZNativeUtil;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private static String shownAndClosed() {
        Host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        // Closing the dialog ends the session, which the game hears as hideHelpShiftSession in the
        // first test.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        return text;
    }

    /**
     * Runs the call that opens a screen, then reads and closes that screen.
     */
    private static String shownAndClosedAfter(Runnable call) {
        call.run();
        return shownAndClosed();
    }

    @Test
    public void helpshiftShowsSupportAndCountsUnreadReplies() throws Exception {
        Host.start();
        // Host.start is expected to have installed Helpshift with the credentials logged below.
        assertTrue(HelpshiftManager.isInitialized());
        assertTrue(logs("Helpshift").contains("install appId=helpshift-app-id domain=helpshift-domain.example"));
        GameCalls.clear();
        HelpshiftManager.login("u1", "Ann", "ann@example.com");
        String shown = shownAndClosedAfter(() -> HelpshiftManager.showConversation("{\"level\":3}", "{\"vip\":\"yes\"}"));
        // For a logged-in user, the title includes the name that was given to login.
        assertTrue(shown, shown.startsWith("Conversation: Support for Ann\n"));
        assertTrue(shown, shown.contains("customMetadata={level=3}") && shown.contains("customIssueFields={vip=yes}"));
        // Opening and closing the conversation each send one callJS with an empty argument.
        assertEquals("[to game: callJS showHelpShiftSession , to game: callJS hideHelpShiftSession ]", GameCalls.CALLS.toString());

        HelpshiftManager.logout();
        // After logout, the title no longer carries a name.
        assertTrue(shownAndClosedAfter(() -> HelpshiftManager.showFAQs("{}", "{}")).startsWith("FAQs: Support\n"));
        Map<String, String> push = new HashMap<>();
        push.put("origin", "helpshift");
        push.put("alert", "We replied");
        // A push whose origin is helpshift counts as one unread reply, reported as newMessageCount
        // 1.
        HelpshiftManager.handlePush(push);
        HelpshiftManager.requestUnreadMessagesCount(false);
        Host.settle();
        assertTrue(GameCalls.CALLS.contains("to game: callJS hasNewHelpShiftMessage {\"newMessageCount\":1}"));
    }

    @Test
    public void aiHelpShowsWelcomeAndReportsUnreadCount() throws Exception {
        Host.start();
        ZNativeUtil.initAIHelpPush("u1");
        // The push token passed to AIHelp is the app's Firebase token.
        assertTrue(logs("AIHelp").contains("setPushTokenAndPlatform " + ZNativeUtil.getFirebaseToken() + " FIREBASE"));
        ZNativeUtil.updateUserInfo("u1", "Ann", "{\"userLevel\":\"VIP5\"}");
        assertTrue(logs("AIHelp").contains("updateUserInfo userId=u1 userName=Ann userTags= customData={\"userLevel\":\"VIP5\"}"));
        ZNativeUtil.updateLanguage("fr");
        // showConversation is reached through Bridge.call, which uses reflection and settles
        // afterwards.
        Bridge.call(ZNativeUtil.class, "showConversation", "Welcome!", "E001");
        assertEquals("Support for Ann: Welcome!", shownAndClosed());
        assertTrue(logs("AIHelp").contains("support screen shown (E001, language fr): Welcome!"));

        GameCalls.clear();
        ZNativeUtil.startUnreadMessageCountPolling();
        Host.settle();
        // With no reply pending, polling reports an unread count of 0.
        assertEquals("[to game: callJS aiHelpUnreadCallback {\"unreadCount\":0}]", GameCalls.CALLS.toString());
    }

    @Test
    public void failedInstallSetsNoListenerAndBadMetadataGivesEmptyMaps() throws Exception {
        // Resetting the static isInit lets initSDK run again in this JVM.
        Bridge.setField(HelpshiftManager.class, "isInit", false);
        ShadowLog.clear();
        // An empty app id makes the install fail, so no events listener is set.
        HelpshiftManager.initSDK(Host.app(), "", "helpshift-domain.example");
        assertFalse(HelpshiftManager.isInitialized());
        assertTrue(logs("HelpshiftManager").contains("invalid install credentials"));
        assertFalse(logs("Helpshift").contains("setHelpshiftEventsListener"));

        Host.start();
        // Malformed metadata and a null issue-fields argument both become empty maps.
        String shown = shownAndClosedAfter(() -> HelpshiftManager.showFAQs("{not json", null));
        assertTrue(shown, shown.contains("customMetadata={}") && shown.contains("customIssueFields={}"));
    }
}

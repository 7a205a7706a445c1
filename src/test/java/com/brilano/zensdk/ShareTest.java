/*
 * Tests the native share chooser, asset-image sharing and the account picker on a started game.
 * Before each test, a share activity in another package is registered for text and image sends, so
 * the chooser offers an entry that clickOnItem(0) picks. Outcomes are checked as the
 * OnNativeShareResult and OnAccountPickerResult messages in GameCalls, which is cleared once setup
 * is done.
 */
package com.brilano.zensdk;

import static com.brilano.zensdk.Bridge.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import net.brilano.SolitaireJS;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The package of the share target; a successful result message names it.
     */
    private static final String APP = "com.example.chat";
    /**
     * Share JSON with an empty image, so only text is sent; the tests edit it to add an image or
     * to drop the title.
     */
    private static final String TEXT = "{\"title\":\"T\",\"content\":\"C\",\"url\":\"U\",\"image\":\"\"}";

    @Before
    public void startWithAShareApp() throws Exception {
        Host.start();
        ComponentName share = new ComponentName(APP, APP + ".Share");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(share, filter);
        GameCalls.clear();
    }

    /**
     * Calls share by reflection and returns the latest alert dialog, which is null when no dialog
     * has been shown.
     */
    private static AlertDialog share(String json) throws Exception {
        call("share", json);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent pick(AlertDialog chooser) {
        // Clicks the first chooser item, settles, and returns the activity that the click started.
        shadowOf(chooser).clickOnItem(0);
        Host.settle();
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void thePickedAppGetsTheTextAndTheGameHearsIt() throws Exception {
        AlertDialog chooser = share(TEXT);
        assertEquals("Share with", shadowOf(chooser).getTitle());
        Intent sent = pick(chooser);
        assertEquals(APP, sent.getComponent().getPackageName());
        // The title, content and url are joined with spaces into EXTRA_TEXT.
        assertEquals("T C U", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Result 0 together with the package name means the share went to that app.
        assertEquals("[to game: OnNativeShareResult 0 " + APP + "]", GameCalls.CALLS.toString());
    }

    @Test
    public void anAssetImageIsSharedAsACopy() throws Exception {
        // An image name is opened from the assets, copied under the app's sharing path, and
        // attached as EXTRA_STREAM.
        Uri image = pick(share(TEXT.replace("\"image\":\"\"", "\"image\":\"share.png\""))).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + Host.app().getPackageName() + "/sharing/shared_img.png", image.toString());
        try (InputStream copy = Host.app().getContentResolver().openInputStream(image);
                InputStream asset = Host.app().getAssets().open("share.png")) {
            // Reading through the content resolver shows that the URI resolves to bytes equal to
            // the asset's.
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
    }

    @Test
    public void dismissingTellsTheGameAndAMissingTitleOpensNothing() throws Exception {
        share(TEXT).dismiss();
        Host.settle();
        // Dismissing the chooser reports result 1 with no package.
        assertEquals("[to game: OnNativeShareResult 1 unknown]", GameCalls.CALLS.toString());

        // The reset makes the next getLatestAlertDialog return null unless share opens a new
        // dialog.
        ShadowAlertDialog.reset();
        assertNull(share(TEXT.replace("\"title\":\"T\",", "")));
        // The last ZenSDK message carries the JSONException for the missing title.
        assertEquals("incorrect share info: org.json.JSONException: No value for title",
                ShadowLog.getLogsForTag("ZenSDK").stream().reduce((a, b) -> b).get().msg);
        // Only the dismissal's message remains, because the failed share sends nothing to the
        // game.
        assertEquals(1, GameCalls.CALLS.size());
    }

    @Test
    public void theChosenAccountReachesTheGame() throws Exception {
        SolitaireJS game = Host.game.get();
        call("tryAccountPicker");
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        // The chosen account name comes back in the result intent under KEY_ACCOUNT_NAME.
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Host.settle();
        // -1 is Activity.RESULT_OK, and it is reported together with the account name.
        assertEquals("[to game: OnAccountPickerResult -1 ann@example.com]", GameCalls.CALLS.toString());

        // the user backs out of the picker: no intent comes back
        call("tryAccountPicker");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        // RESULT_CANCELED is 0, and because no intent comes back, the name is reported as null.
        assertEquals("to game: OnAccountPickerResult 0 null", GameCalls.CALLS.get(1));
    }
}

/*
 * Exercises the recommend-image download cache against Bridge.ImageServer, and the image picker's
 * dialog and gallery flow, on a started game. Downloads are checked through the file that
 * Bridge.cached names for each URL. Picker outcomes are checked through the callJS messages that
 * GameCalls records, which are cleared after each start.
 */
package com.brilano.zensdk;

import static com.brilano.zensdk.Bridge.cached;
import static com.brilano.zensdk.Bridge.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import net.brilano.SolitaireJS;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * The activity returned by Host.start, used to read the activities it starts and to answer
     * them.
     */
    private SolitaireJS game;

    @Before
    public void start() throws Exception {
        game = Host.start();
        GameCalls.clear();
    }

    /**
     * Calls tryShowImagePicker by reflection and returns the newest dialog, which is the picker it
     * opened.
     */
    private static Dialog showPicker() throws Exception {
        call("tryShowImagePicker", "");
        return ShadowDialog.getLatestDialog();
    }

    /** Picks "Choose from Gallery" and answers the gallery's request with this result. */
    private void gallery(int result, Intent data) throws Exception {
        // Clicks the item by its visible text in the dialog's view tree; the gallery request is
        // then taken from the activities started for a result.
        Bridge.click(showPicker().getWindow().getDecorView(), "Choose from Gallery");
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivers the result as if the gallery had returned it, and settling lets the game's
        // callback run.
        shadowOf(game).receiveResult(request, result, data);
        Host.settle();
    }

    @Test
    public void cachedImagesGiveTheirIdsInOrderAndTheRestAreQueued() throws Exception {
        try (Bridge.ImageServer server = new Bridge.ImageServer()) {
            String a = server.url("/a.png"), b = server.url("/b.png"), c = server.url("/c.png");
            // The cast passes the array as the single argument instead of spreading its items
            // across the varargs.
            call("downloadRecommendImages", (Object) new String[] {a, b});
            assertArrayEquals(server.png, Files.readAllBytes(cached(a).toPath()));
            // Ids pair with URLs by position: a and b are cached and c is not yet, so ids 1 and 3
            // come back.
            assertArrayEquals(new int[] {1, 3}, (int[]) call("getDownloadedRecommendImageIds", new int[] {1, 2, 3}, new String[] {a, c, b}));
            // c exists afterwards because the lookup queued the uncached URL for download.
            assertTrue(cached(c).exists());
        }
    }

    @Test
    public void aFailingUrlIsSkippedAndLeavesNoFile() throws Exception {
        try (Bridge.ImageServer server = new Bridge.ImageServer()) {
            String missing = server.url("/missing"), a = server.url("/a.png");
            call("downloadRecommendImages", (Object) new String[] {missing, a});
            // The 404 URL is skipped while a still downloads, so only id 2 is returned.
            assertArrayEquals(new int[] {2}, (int[]) call("getDownloadedRecommendImageIds", new int[] {1, 2}, new String[] {missing, a}));
            // After a failed download, neither the cache file nor its .tmp partial may remain.
            assertFalse(cached(missing).exists() || new File(cached(missing) + ".tmp").exists());
        }
    }

    @Test
    public void aPickedImageIsStoredAndItsPathReachesTheGame() throws Exception {
        File photo = new File(game.getFilesDir(), "gallery/photo.png");
        photo.getParentFile().mkdirs();
        // A few bytes are enough, because only a byte-for-byte copy is compared.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // The content URI points at the file under the app's own provider path; the path of the
        // stored copy comes back in OnImagePicked.
        gallery(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + game.getPackageName() + "/gallery/photo.png")));
        JSONObject picked = Bridge.heard("OnImagePicked");
        assertEquals("gallery", picked.getString("source"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(picked.getString("path")).toPath()));
    }

    @Test
    public void cancellingThePickerOrTheGalleryTellsTheGame() throws Exception {
        // Cancelling the dialog reports the dialog as the source, and the cancelled gallery result
        // then reports the gallery, in that order.
        showPicker().cancel();
        Host.settle();
        gallery(Activity.RESULT_CANCELED, null);
        assertEquals("[to game: callJS OnImagePickerCancelled {\"source\":\"dialog\"}, "
                + "to game: callJS OnImagePickerCancelled {\"source\":\"gallery\"}]", GameCalls.CALLS.toString());
    }
}

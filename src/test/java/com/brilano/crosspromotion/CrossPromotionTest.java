/*
 * A Robolectric test drives the cross-promotion calls end to end: config storage, image download
 * into the cache, the main-game dialog and the more-games dialog. At each step it checks the
 * events the game is told about. The steps share one started host and one image server, so their
 * order matters: the images must be cached before the dialogs show them.
 */
package com.brilano.crosspromotion;

import static com.brilano.zensdk.Bridge.call;
import static com.brilano.zensdk.Bridge.click;
import static com.brilano.zensdk.Bridge.heard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilano.zensdk.Bridge;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    @Test
    public void dialogsShowTheCachedGamesAndTellTheGameWhatWasClicked() throws Exception {
        Host.start();
        // Before anything is written, the stored configs read back as null, so the write below is
        // what makes the round trip visible.
        assertNull(call("readCrossPromotionConfigs"));
        call("writeCrossPromotionConfigs", "{\"v\":1}");
        assertEquals("{\"v\":1}", call("readCrossPromotionConfigs"));

        try (Bridge.ImageServer server = new Bridge.ImageServer()) {
            String cover = server.url("/cover.png"), reward = server.url("/reward.png"), button = server.url("/button.png");
            call("downloadAllCrossPromotionImages", (Object) new String[] {cover, reward, button});
            // The cached file must hold exactly the bytes the server served for that URL.
            assertArrayEquals(server.png, Files.readAllBytes(Bridge.cached(cover).toPath()));

            ZenCrossPromotionGameInfo one = new ZenCrossPromotionGameInfo("g1", "Game One", "Fun", cover, "market://details?id=g.one");
            call("showCrossPromotionMainGameDialog", true, one, reward, button, "Download", "More Games");
            Dialog dialog = ShadowDialog.getLatestDialog();
            View main = dialog.getWindow().getDecorView();
            ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // The second child of the dialog's content is an ImageView whose bitmap must be 1
            // pixel wide, matching the served PNG, which shows the cached image was decoded and
            // set.
            assertEquals(1, ((BitmapDrawable) ((ImageView) content.getChildAt(1)).getDrawable()).getBitmap().getWidth());
            click(main, "Download");
            assertEquals("market://details?id=g.one", shadowOf(Host.app()).getNextStartedActivity().getDataString());
            assertEquals("g1", heard("OnCrossPromotionDownloadClicked").getString("gameId"));
            click(main, "More Games");
            // More Games closes the main dialog, and its event carries only the game id.
            assertFalse(dialog.isShowing());
            assertEquals("{\"gameId\":\"g1\"}", heard("OnCrossPromotionMoreGamesClicked").toString());

            ZenCrossPromotionGameInfo two = new ZenCrossPromotionGameInfo("g2", "Game Two", "More fun", cover, "market://details?id=g.two");
            call("showCrossPromotionMoreGamesDialog", new ZenCrossPromotionGameInfo[] {one, two}, reward, button, "Get it", "Our games", true);
            View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ArrayList<View> names = new ArrayList<>();
            // Both game names contain "Game ", so finding exactly two such views shows each game
            // got its own entry.
            more.findViewsWithText(names, "Game ", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(2, names.size());
            click(more, "Close");
            // The close event names which dialog was closed.
            assertEquals("{\"dialog\":\"moreGames\"}", heard("OnCrossPromotionClosed").toString());
        }
    }
}

/*
 * Builds the more games dialog from ZenCrossPromotionMainGameView's helpers: the shared dialog and
 * close button, the title, then a scrolling list with one row per game, in array order, of image,
 * texts and download button.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows the promoted games under a title, each with its cached image, name, description and a
 * download button; the events are those of ZenCrossPromotionMainGameView, with dialog
 * "moreGames". backgroundShown dims the screen behind the dialog, otherwise it stays undimmed.
 */
public class ZenCrossPromotionMoreGamesView {

	/**
	 * Sent as the dialog value of the close and download events, so the game can tell this dialog
	 * from "mainGame".
	 */
	private static final String DIALOG_NAME = "moreGames";

	public ZenCrossPromotionMoreGamesView(Activity activity, ZenCrossPromotionGameInfo[] moreGames, String rewardButtonImageUrl,
										  String buttonImageUrl, String downloadButtonText, String moreGamesTitleText,
										  boolean backgroundShown) {
		Dialog dialog = ZenCrossPromotionMainGameView.newDialog(activity, DIALOG_NAME);
		LinearLayout layout = ZenCrossPromotionMainGameView.newContentLayout(activity, dialog);
		layout.addView(ZenCrossPromotionMainGameView.newText(activity, moreGamesTitleText));

		// Only this list scrolls; the close button and title sit above the ScrollView and stay in
		// place.
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		// Pixels from dp, truncated: 64 at density 1.5 gives 96, at 2.0 gives 128.
		int imageSize = ZenCrossPromotionMainGameView.dp(activity, 64);
		// An empty array leaves the list empty, so only the close button and title show.
		for (ZenCrossPromotionGameInfo game : moreGames) {
			LinearLayout row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			Drawable image = ZenCrossPromotionMainGameView.getCachedImage(activity, game.imageUrl);
			if (image != null) {
				ImageView imageView = new ImageView(activity);
				imageView.setImageDrawable(image);
				row.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
			}
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(ZenCrossPromotionMainGameView.newText(activity, game.name));
			texts.addView(ZenCrossPromotionMainGameView.newText(activity, game.description));
			// Width 0 with weight 1 gives the texts whatever width the image and button leave, so
			// long descriptions wrap instead of pushing the button off.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(ZenCrossPromotionMainGameView.newDownloadButton(activity, DIALOG_NAME, game, rewardButtonImageUrl,
					buttonImageUrl, downloadButtonText));
			list.addView(row);
		}
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(list);
		layout.addView(scrollView);
		dialog.setContentView(layout);

		if (backgroundShown) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		dialog.show();
	}
}

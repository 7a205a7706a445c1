package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenUtils;

import java.util.HashMap;

/**
 * Shows one promoted game: its cached image, name and description, a download button and, when
 * there are more games, a "More Games" button. The game hears "OnCrossPromotionDownloadClicked"
 * ({dialog, gameId, name, storeUrl}) after the store page is opened, "OnCrossPromotionMoreGamesClicked"
 * ({gameId}) when this dialog gives way to the more games one, and "OnCrossPromotionClosed"
 * ({dialog}) when the player closes a dialog (the close button, the back key or a touch outside).
 * The helpers below are shared with ZenCrossPromotionMoreGamesView.
 */
public class ZenCrossPromotionMainGameView {

	private static final String TAG = "ZenCrossPromotion";
	private static final String DIALOG_NAME = "mainGame";

	public ZenCrossPromotionMainGameView(Activity activity, boolean areThereAnyMoreGames, final ZenCrossPromotionGameInfo mainGame,
										 String rewardButtonImageUrl, String buttonImageUrl,
										 String downloadButtonText, String moreGamesButtonText) {
		final Dialog dialog = newDialog(activity, DIALOG_NAME);
		LinearLayout layout = newContentLayout(activity, dialog);
		Drawable image = getCachedImage(activity, mainGame.imageUrl);
		if (image != null) {
			ImageView imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(dp(activity, 240));
			imageView.setImageDrawable(image);
			layout.addView(imageView);
		}
		layout.addView(newText(activity, mainGame.name));
		layout.addView(newText(activity, mainGame.description));
		layout.addView(newDownloadButton(activity, DIALOG_NAME, mainGame, rewardButtonImageUrl, buttonImageUrl, downloadButtonText));
		if (areThereAnyMoreGames) {
			Button moreGamesButton = new Button(activity);
			moreGamesButton.setText(moreGamesButtonText);
			moreGamesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					HashMap<String, String> json = new HashMap<String, String>();
					json.put("gameId", mainGame.gameId);
					callGame("OnCrossPromotionMoreGamesClicked", json);
				}
			});
			layout.addView(moreGamesButton);
		}
		dialog.setContentView(layout);
		dialog.show();
	}

	static Dialog newDialog(Activity activity, final String dialogName) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				HashMap<String, String> json = new HashMap<String, String>();
				json.put("dialog", dialogName);
				callGame("OnCrossPromotionClosed", json);
			}
		});
		return dialog;
	}

	/**
	 * A vertical layout topped by a close button (content description "Close").
	 */
	static LinearLayout newContentLayout(Activity activity, final Dialog dialog) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(dp(activity, 16), dp(activity, 8), dp(activity, 16), dp(activity, 16));
		ImageButton closeButton = new ImageButton(activity);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setContentDescription("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END;
		layout.addView(closeButton, params);
		return layout;
	}

	static TextView newText(Activity activity, String text) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		return textView;
	}

	/**
	 * The button shows the cached button image behind its text and the cached reward image
	 * beside it; a click opens the game's store page and tells the game which game.
	 */
	static Button newDownloadButton(Activity activity, final String dialogName, final ZenCrossPromotionGameInfo game,
									String rewardButtonImageUrl, String buttonImageUrl, String downloadButtonText) {
		Button button = new Button(activity);
		button.setText(downloadButtonText);
		Drawable background = getCachedImage(activity, buttonImageUrl);
		if (background != null) {
			button.setBackground(background);
		}
		button.setCompoundDrawablesWithIntrinsicBounds(getCachedImage(activity, rewardButtonImageUrl), null, null, null);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZenLog.print(TAG, "download " + game.gameId + " from " + game.storeUrl);
				ZenSDK.openUrl(game.storeUrl);
				HashMap<String, String> json = new HashMap<String, String>();
				json.put("dialog", dialogName);
				json.put("gameId", game.gameId);
				json.put("name", game.name);
				json.put("storeUrl", game.storeUrl);
				callGame("OnCrossPromotionDownloadClicked", json);
			}
		});
		return button;
	}

	/**
	 * The image downloaded for this URL (ZenCrossPromotionDownloadImageTask), or null when it is
	 * not cached.
	 */
	static Drawable getCachedImage(Activity activity, String url) {
		Bitmap bitmap = BitmapFactory.decodeFile(ZenUtils.getFilePath(activity, ZenUtils.getMd5(url)));
		if (bitmap == null) {
			ZenLog.print(TAG, "no cached image for " + url);
			return null;
		}
		return new BitmapDrawable(activity.getResources(), bitmap);
	}

	static int dp(Activity activity, int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density);
	}

	static void callGame(final String event, final HashMap<String, String> json) {
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			public void run() {
				ZenSDK.callJS(event, json);
			}
		});
	}
}

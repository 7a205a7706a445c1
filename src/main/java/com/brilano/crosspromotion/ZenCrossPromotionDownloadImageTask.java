package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.zensdk.ZenDownloadImageTask;

/**
 * Caches the cross promotion images, each under the MD5 of its URL, for the dialogs to show.
 */
public class ZenCrossPromotionDownloadImageTask {

	public ZenCrossPromotionDownloadImageTask(Activity activity, String[] urls) {
		new ZenDownloadImageTask(activity, null).execute(urls);
	}
}

package com.brilano.zensdk;

import android.content.Context;

import java.io.File;

public class ZenUtils {

	public static String getMd5(String str) {
		return ZenSDK.md5(str);
	}

	/**
	 * Downloaded images are cached in the app's files directory (the engine's writable path),
	 * each under its own name, for example the MD5 of its URL.
	 */
	public static String getFilePath(Context context, String name) {
		return new File(context.getFilesDir(), name).getAbsolutePath();
	}
}

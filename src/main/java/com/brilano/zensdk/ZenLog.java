/*
 * Writes every message to the Android log at debug level.
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {

	public static void print(String tag, String msg) {
		Log.d(tag, msg);
	}
}

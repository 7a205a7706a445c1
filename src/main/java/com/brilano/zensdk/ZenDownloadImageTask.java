package com.brilano.zensdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads images off the UI thread into the cache, each under the MD5 of its URL
 * (ZenUtils.getFilePath). A URL already cached is not fetched again. Each file is written under
 * a temporary name first and renamed when complete, so a half-written file never counts as
 * downloaded. A failed URL is logged and skipped.
 */
public class ZenDownloadImageTask extends AsyncTask<String, Void, Void> {

	public interface Listener {
		void onDownloadImageTaskDone();
	}

	private static final String TAG = "ZenDownloadImageTask";
	private static final int TIMEOUT_MILLIS = 15000;

	private final Context m_context;
	private final Listener m_listener;

	public ZenDownloadImageTask(Activity activity, Listener listener) {
		m_context = activity.getApplicationContext();
		m_listener = listener;
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (String url : urls) {
			File file = new File(ZenUtils.getFilePath(m_context, ZenUtils.getMd5(url)));
			if (file.exists()) {
				continue;
			}
			File tempFile = new File(file.getPath() + ".tmp");
			try {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
					ZenSDK.copyFile(in, out);
				}
				if (!tempFile.renameTo(file)) {
					throw new IOException("cannot rename " + tempFile);
				}
				ZenLog.print(TAG, "downloaded " + url);
			} catch (Exception e) {
				ZenLog.print(TAG, "download failed, skipped: " + url + " " + e);
				tempFile.delete();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (m_listener != null) {
			m_listener.onDownloadImageTaskDone();
		}
	}
}

/*
 * Exposes device and system helpers to script code through static methods, most of which use the
 * Activity stored by init, so init must run before those. Methods that start activities (mail,
 * store page, URL) post to the UI thread through ZenSDK.AsyncRunOnUiThread and return immediately.
 * The query methods run on the caller's thread and return small integer codes or strings.
 * Orientation codes differ by direction: reading gives 0 or 1 for portrait or landscape, while
 * writing takes 0, 1 or 2 for sensor, portrait or landscape.
 */
package com.prirovik.libzensdkjs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSZenSystemService {
	static final String TAG = "JSZenSystemService";
	
	private static Activity mActivity;

	/**
	 * Returns null instead of throwing on malformed JSON, so callers only need a null check.
	 */
	private static final JSONObject parseJson(final String param){
		try {
			return new JSONObject(param);
		} catch (JSONException e) {
		}
		return null;
	}
	private static final String getMarketUrl() {
		return "market://details?id=" + mActivity.getPackageName();
	}
	
	public static final void init(Activity activity) {
		mActivity	= activity;
	}
	
	public static final void sendMail(final String param) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = parseJson(param);
					if (json == null) return;
					
					// getString throws if any of the three keys is missing; the outer catch then
					// drops the whole mail.
					String address = json.getString("address");
					String title = json.getString("title");
					String body = json.getString("body");
					
					Uri uri = Uri.parse("mailto:" + address);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// The app's versionCode is appended with no space, so title "Help" with code
					// 1015 becomes "Help(Android 1015)".
					it.putExtra(Intent.EXTRA_SUBJECT, title + "(Android " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode + ")");
					it.putExtra(Intent.EXTRA_TEXT, body);
					// If no app handles mailto, the exception is caught here and only printed.
					mActivity.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static final String getSystemUpTime() {
		// Milliseconds since boot, including time spent asleep, returned as a decimal string.
		return Long.toString(SystemClock.elapsedRealtime());
	}

	public static final int getDeviceOrientation() {
		Configuration config = mActivity.getResources().getConfiguration();
		// Any orientation other than landscape, including undefined, reads as 0.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * These codes differ from getDeviceOrientation: 0 lets the sensor choose, 1 locks portrait, 2
	 * locks landscape, and any other value is only logged.
	 */
	public static final void setDeviceOrientation(int orientation) {
		if(orientation == 0) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else if(orientation == 1) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(orientation == 2) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			Log.e(TAG, "JSZenSystemService.setDeviceOrientation PARAMETER ERROR");
		}
	}
	
	/**
	 * Opens app in app market.
	 */
	public static final void rateApp() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				// The market URI is built from this app's own package name, so it always targets
				// this app's store page.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl())));
			}
		});
	}

	public static final int getBatteryLevel() {
        // 50 is returned when the battery broadcast is missing, lacks level or scale, or any step
        // throws.
        int level = 50;
        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing to later ones.
            Intent batteryStatus = mActivity.registerReceiver(null, iFilter);

            int lDefault = -1;
            int iLevel = batteryStatus.getIntExtra("level", lDefault );
            int iScale = batteryStatus.getIntExtra("scale", lDefault );

            // Scales to a percentage and truncates: level 45 of scale 60 gives 45/60 = 0.75, times
            // 100 = 75.
            if (iLevel != lDefault && iScale != lDefault)
                level = (int)(((float)iLevel / iScale) * 100.0f);
        }catch (Exception e)
        {
        }
        return level;
	}
    public static final void openUrl(final String url) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                // The URL is passed through unchanged, so its scheme decides which app opens it.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
	public static String getCountryCode()
	{
		// Reads the default locale's country, not the SIM or network, so it follows the user's
		// language settings and can be empty.
		return Locale.getDefault().getCountry();
	}

    /**
     * Returns -1 on error, 0 when offline, 1 for Wi-Fi, 2/3/4 for mobile 2G/3G/4G.
     */
    public static int getAPNType(){
        if(mActivity == null) return -1;
        // Stays 0 when there is no active network.
        int netType = 0;
        try{
            ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as 4 only when not roaming; roaming LTE falls through to the final
                // else and gives 2.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephony.isNetworkRoaming()) {
                    netType = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephony.isNetworkRoaming()) {
                    // Because && binds tighter than ||, the roaming check applies only to EVDO_0,
                    // so UMTS and HSDPA give 3 even while roaming.
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        && !telephony.isNetworkRoaming()) {
                    // Every other mobile subtype, including CDMA and any unlisted one, also ends
                    // at 2.
                    netType = 2;
                } else
                    netType = 2;
            }
        }catch (Exception e) {
            // Any exception while querying returns -1, the same code as a missing activity.
            return -1;
        }
        return netType;
    }
    public static void copyToClipboard(String str){
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard contents with plain text, on the caller's thread rather than the
        // UI thread.
        clipboard.setText(str);
    }
}

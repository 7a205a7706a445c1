/*
 * Central static entry point for an Android game that uses a native engine. Initialize stores the
 * Context, Activity and game listener, and starts a background HandlerThread; most other methods
 * read these fields, so it must run first. The Activity lifecycle calls (onCreate, onResume and
 * the rest) are forwarded to the tracking, social and payment singletons, and most also go to
 * AdsManager. Work that blocks, such as the advertising ID lookup, runs on the background thread.
 * Results go back to native code through native methods, posted to the listener's GL thread with
 * AsyncRunOnGLThread. The class also has helpers for sharing, cross-promotion, deep-link rewards,
 * device identifiers and small JSON config parsers.
 */
package com.brilano.zensdk;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.peltavo.newads.AdsManager;
import com.safedk.android.utils.Logger;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSDK {

    private static final String TAG = "ZenSDK";

    /*Creating new handler thread to work in*/
    private static HandlerThread backgroundThread;
    /**
     * Bound to backgroundThread's looper and replaced on every InitAsyncTaskHandler call. It stays
     * null until the first Initialize, and until then AsyncRunOnSDKThread drops what it is given.
     */
    private static Handler backgroundHandler;
    /**
     * Set only by Initialize. getManifestMetaDataString, share, the cross-promotion and preference
     * methods, and the banner and intent helpers all dereference it, so they need Initialize to
     * have run.
     */
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Cached once in Initialize from the "GameEnvironment" manifest meta-data.
     */
    private static boolean mIsInSandBoxMode;
	/**
	 * Subdirectory of getFilesDir used by getShareableUri. It holds one fixed file name, so each
	 * share overwrites the image copied by the one before.
	 */
	private static final String SHARED_DIRECTORY = "sharing";
	private static final String SHARED_IMAGE_FILE = "shared_img.png";
	/**
	 * Passed to startActivityForResult by tryAccountPicker and matched again in onActivityResult
	 * to route the picked account name back to native code.
	 */
	private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;
	/**
	 * The cross-promotion config string is kept under this key in this private preferences file;
	 * writeCrossPromotionConfigs and readCrossPromotionConfigs both use them.
	 */
	private static String CROSS_PROMOTION_SHARED_PREFERENCES_NAME = "CrossPromotion.sharedPreferences";
	private static String KEY_CROSS_PROMOTION_CONFIGS = "keyCrossPromotionConfigs";

	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * Returns the raw ANDROID_ID, or an empty string before Initialize; getDeviceId returns an
	 * uppercase MD5 of the same setting instead.
	 */
	public static String getAndroidId() {
		if (mContext != null) {
			return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		else {
			return "";
		}
	}

	public static String getAppPackageName() {
		if (mContext != null) {
			return mContext.getPackageName();
		}
		else {
			return "";
		}
	}

	/**
	 * Reads mAdInfo, which the background lookup started in onCreate fills only after its
	 * GL-thread post has run, so calls made right after startup can get an empty string.
	 */
	public static String getGaid() {
		String gaid = "";
		if (mAdInfo != null) {
			gaid = mAdInfo.getId();
			ZenLog.print(TAG, "getGaid: " + gaid);
		}
		else {
			ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
		}

		return gaid;
	}
	
	public static String getIp() {
		if (mContext == null)
			return "";

		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();

		String ipString = Formatter.formatIpAddress(ip);
		return ipString;
	}

	/**
	 * True only when the meta-data value is exactly "sandbox". A missing key or a failed lookup
	 * gives null, and calling equals on the literal turns null into false.
	 */
	public static boolean isInSandBoxMode() {
		String environmentMeta = getManifestMetaDataString("GameEnvironment");
		ZenLog.print(TAG, "Game environment is: " + environmentMeta);
		return "sandbox".equals(environmentMeta);
	}

	/**
	 * Returns null when the key is absent, when the app has no meta-data bundle (info.metaData is
	 * null, so the NullPointerException is caught), or when mActivity is still null, which is
	 * caught the same way.
	 */
	private static String getManifestMetaDataString(String key) {
		String returnString = null;
		try {
			PackageManager manager = mActivity.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			returnString = info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return returnString;
	}

    @SuppressLint("StaticFieldLeak")
    public static void initAdChannelSlot(String adType, String jsonConfig) {
    }
    /**
     * The order matters here. mActivity must be set before isInSandBoxMode, because that reads
     * manifest meta-data through mActivity. The listener must be stored before anything posts to
     * the GL thread. Each call starts a new background thread, quits the last one and replaces the
     * handler.
     */
    public static boolean Initialize(Context contextInit, Activity activityInit, final ZenGameListener listener) {

        ZenLog.print(TAG, "ZenSDK Initialize");

        mContext = contextInit;
		mActivity = activityInit;
		mListener = listener;
		mIsInSandBoxMode = isInSandBoxMode();
		InitAsyncTaskHandler();

	    // The social manager receives the same listener object that AsyncRunOnUiThread and
	    // AsyncRunOnGLThread use.
	    ZenSocialManager.getInstance().setGameListener(listener);

	    return true;
    }

    /**
     * After this runs, posts made through the old handler are not run, because its looper is
     * quitting; only the new handler takes work.
     */
    public static void InitAsyncTaskHandler() {
        // A thread left by an earlier Initialize finishes the work already due, then ends.
        if (backgroundThread != null) backgroundThread.quitSafely();
        //Creating new thread for my task
        //@@ call constructor of the HandlerThread
        backgroundThread = new HandlerThread("ZenSDKBackgroundThread");
        //@@ start the new handlerthread
        backgroundThread.start();
        //@@ get the looper from the handlerthread
        //@@ pass the looper into the handler
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * backgroundHandler is left in place, so later AsyncRunOnSDKThread posts go to a quit looper
     * and do not run until InitAsyncTaskHandler creates a new thread.
     */
    public void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();

        }
    }
    /**
     * Returns null before Initialize or if the app's own package lookup fails. The int versionCode
     * is turned into a string by concatenation, so 42 becomes "42".
     */
    public static ZenPackageInfo FetchPackageInfo() {

        if (mContext == null) {
            ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
            return null;
        }

        ZenPackageInfo zenPackageInfo = new ZenPackageInfo();
        try {
            PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            zenPackageInfo.VersionCode = pkgInfo.versionCode + "";
            zenPackageInfo.VersionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return zenPackageInfo;
    }

    /**
     * Registers each provider in list order with the tracking singleton and returns true whatever
     * registration does. A null list throws from the loop.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> aTrackingProviders) {

        for(ITrackingProvider trackingProvider:aTrackingProviders) {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(trackingProvider);
        }
        return true;
    }


    /**
     * Same pattern as AddTrackingProviders, for the social singleton.
     */
    public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> aSocialSDKs) {

        for(ZenSocialSDKAdapter socialSDK:aSocialSDKs) {
            ZenSocialManager.getInstance().RegisterSocialManager(socialSDK);
        }

        return true;
    }


    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig aPaymentChannelManagerConfig) {

        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(aPaymentChannelManagerConfig);
        return true;
    }

    /**
     * All runnables share one thread and run one at a time in post order. Before Initialize they
     * are dropped after a log line and never run.
     */
    public static void AsyncRunOnSDKThread(Runnable aRunnable) {
        if(backgroundHandler == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no backgroundHandler exist!");
            return;
        }
        backgroundHandler.post(aRunnable);
    }
    /**
     * Set by Initialize. Both the UI and GL dispatch go through it, and every native callback in
     * this class is reached through AsyncRunOnGLThread.
     */
    private static ZenGameListener mListener;

    /**
     * Hands the runnable to the listener's runOnJavaThread; if the listener was never set, the
     * runnable is dropped.
     */
    public static void AsyncRunOnUiThread(Runnable aRunnable) {

        if(mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnJavaThread(aRunnable);
    }
    /**
     * Native callbacks from this class are posted here so native code is entered on the thread the
     * listener picks as its GL thread. With no listener the runnable is dropped after a log line.
     */
    public static void AsyncRunOnGLThread(Runnable aRunnable) {

        if(mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }

        mListener.runOnGLThread(aRunnable);
    }

    /**
     * Does not depend on Initialize. Each call builds a new main-looper Handler, so it works even
     * before the SDK is set up.
     */
    public static void AsyncRunOnUiThreadDelayed(Runnable aRunnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(aRunnable, delayMillis);
    }

	/**
	 * Receives the JSON string of deep-link or push parameters that claimRewardsByRK builds.
	 */
	public static native void setUrlParameters(String params);

	public static boolean canDoCreate(Context context) {
        if (!AdsManager.canDoCreate(context)) return false;
        return true;
    }
	
	/**
	 * One try covers every step, so an exception in an earlier manager skips the later managers
	 * and the advertising ID lookup. The lookup is posted to the SDK thread, so Initialize must
	 * have run first or the lookup is dropped.
	 */
	public static void onCreate(final Bundle savedInstanceState) {
        ZenLog.print(TAG, "ZenSDK onCreate");
        try {
        	ZenTrackingManager.getInstance().onCreate(savedInstanceState);
        	ZenSocialManager.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);

        	asyncGetAdvertisingIdInfo();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Tracking, social, payment and then AdsManager are torn down in that order; an exception part
     * way through skips the rest.
     */
    public static void onDestory() {
        ZenLog.print(TAG, "ZenSDK onDestory");
        try {
			ZenTrackingManager.getInstance().onDestroy();
			ZenSocialManager.getInstance().onDestroy();
			ZenPaymentChannelManager.getInstance().onDestory();
			AdsManager.onDestory();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Same forwarding order and shared try as onDestory.
     */
    public static void onPause() {
        ZenLog.print(TAG, "ZenSDK onPause");
        try {
			ZenTrackingManager.getInstance().onPause();
			ZenSocialManager.getInstance().onPause();
			ZenPaymentChannelManager.getInstance().onPause();
			AdsManager.onPause();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Same forwarding order and shared try as onPause.
     */
    public static void onResume() {
        ZenLog.print(TAG, "ZenSDK onResume");
        try {
			ZenTrackingManager.getInstance().onResume();
			ZenSocialManager.getInstance().onResume();
			ZenPaymentChannelManager.getInstance().onResume();
			AdsManager.onResume();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Same forwarding order and shared try as onPause.
     */
    public static void onStart() {
        ZenLog.print(TAG, "ZenSDK onStart");
        try {
			ZenTrackingManager.getInstance().onStart();
			ZenSocialManager.getInstance().onStart();
			ZenPaymentChannelManager.getInstance().onStart();
			AdsManager.onStart();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Unlike onStart, this forwards to the three managers only; AdsManager gets no stop call here.
     */
    public static void onStop() {
        ZenLog.print(TAG, "ZenSDK onStop");
        try {
			ZenTrackingManager.getInstance().onStop();
			ZenSocialManager.getInstance().onStop();
			ZenPaymentChannelManager.getInstance().onStop();
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }
    /**
     * Every result is offered to the payment, social and image-picker handlers before the switch,
     * whatever its request code; only the account-picker code is handled here as well.
     */
    public static void onActivityResult(int requestCode, final int code, Intent data) {
        ZenLog.print(TAG, "ZenSDK onActivityResult");
        try {
			ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, code, data);
			ZenSocialManager.getInstance().onActivityResult(requestCode, code, data);
			ZenImagePicker.getInstance().onActivityResult(requestCode, code, data);
        	switch (requestCode) {
        	case REQUEST_CODE_ACCOUNT_PICKER:
                // A cancelled picker gives no intent; the game then hears the result code with no name.
                final String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
                // OnAccountPickerResult is native, so it is called from the GL thread like the
                // other native callbacks.
                AsyncRunOnGLThread(new Runnable() {
                	public void run() {
                		OnAccountPickerResult(code, accountName);
            		}
            	});
        		break;
        		
    		default:
    			break;
        	}
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Forwards only to AdsManager, with no try block around it, unlike the other lifecycle
     * forwards.
     */
    public static void onBackPressed() {
		AdsManager.onBackPressed();
    }
    
    /**
     * New intents reach the social and payment managers in that order; neither tracking nor
     * AdsManager sees them.
     */
    public static void onNewIntent(Intent intent) {
        ZenLog.print(TAG, "ZenSDK onNewIntent");
        try {
        	ZenSocialManager.getInstance().onNewIntent(intent);
        	ZenPaymentChannelManager.getInstance().onNewIntent(intent);
        }
        catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
    }

    /**
     * Written on the GL thread by the runnable in asyncGetAdvertisingIdInfo and read by getGaid.
     * It stays null if Play services is missing or the lookup throws.
     */
    private static AdvertisingIdClient.Info mAdInfo;

    /**
     * Getting the advertisingId shouldn't block the main thread,
     * so we do this async in the background thread, and then store the advertisingId (when it's completed).
     * And then to query the advertisingId string, we will use the stored one.
     */
    private static void asyncGetAdvertisingIdInfo() {
		AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = null;
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                // Any code other than SUCCESS ends the lookup before the blocking call, and
                // mAdInfo stays null.
                int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
                if (errorCode != ConnectionResult.SUCCESS) {
                    Log.e(TAG, "tryGetAdvertisingIdInfo failed, Google service not available on device");
                    return;
                }

                if (mContext == null) {
                    Log.e(TAG, "tryGetAdvertisingIdInfo failed, mContext is null");
                    return;
                }

                try {
                    // This call blocks on Play services, which is why the whole lookup runs on the
                    // SDK thread and not the caller's.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    final AdvertisingIdClient.Info fInfo = info;
					// The result is handed to the GL thread, so mAdInfo is written there and not
					// on the SDK thread.
					AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "tryGetAdvertisingIdInfo succeed: " + fInfo.getId());
                            mAdInfo = fInfo;
                        }
                    });
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

	/**
	 * Copies in 1024-byte chunks until read returns -1; a 2500-byte stream is written as 1024,
	 * 1024 and 452 bytes. Both streams are closed only if the loop finishes; on an exception they
	 * are left open.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	/**
	 * For "/a/b/pic.png" this returns "pic.png".
	 */
	private static String getFilename(Uri imagePath) {
		return imagePath.getLastPathSegment();
	}

	/**
	 * The copy goes into the public Pictures directory under the source Uri's last segment, and
	 * the saved file is then registered with MediaStore. With useAssetsSystem the bytes come from
	 * the asset named imageName; otherwise they come from imagePath's file path. A failed copy
	 * returns null.
	 */
	private static Uri saveImageToExternalDirectory(Uri imagePath, String imageName, boolean useAssetsSystem) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFilename(imagePath));
		try {
			FileOutputStream out = new FileOutputStream(file);
			FileInputStream in;
			if (useAssetsSystem) {
				AssetFileDescriptor afd = mActivity.getAssets().openFd(imageName);
				in = afd.createInputStream();
			} else {
				File input = new File(imagePath.getPath());
				in = new FileInputStream(input);
			}

			copyFile(in, out);
		} catch(Exception e) {
			return null;
		}
		return Uri.parse(MediaStore.Images.Media.insertImage(
				mContext.getContentResolver(), file.getAbsolutePath(), null, null));
	}

    /**
     * Empty until setFileProviderAuthority is called. share checks for the empty string and
     * reports result 1 without sharing.
     */
    private static String FILE_PROVIDER_AUTHORITY = "";

	public static void setFileProviderAuthority(String authority) {
		FILE_PROVIDER_AUTHORITY = authority;
	}

	/**
     * This method copies the given asset to the application sharing directory
     * and converts its path in a Uri for FileProvider sharing.
     *
     * @param context not null, the current context
     * @param input   the image to copy
     * @return a Uri to the application directory, the Uri should be accessible by a FileProvider.
     */
    private static Uri getShareableUri(final Context context, final String input) {
		//Create a new file and its corresponding folder to prepare the copy
		final File destDir = new File(context.getFilesDir(), SHARED_DIRECTORY);
		// An existing directory is reused; otherwise it is created along with any missing parents.
		if ((destDir.isDirectory() || destDir.mkdirs())) {
			final File dest = new File(destDir, SHARED_IMAGE_FILE);
			try {
				//Prepare the streams
				AssetFileDescriptor afd = mActivity.getAssets().openFd(input);
				InputStream in = afd.createInputStream();
				FileOutputStream out = new FileOutputStream(dest);
				copyFile(in, out);

				//Convert the file path to a FileProvider compatible Uri
				final String authority = FILE_PROVIDER_AUTHORITY;
				// The authority must match a FileProvider declared by the app whose paths cover
				// files/sharing. Otherwise getUriForFile throws, the catch logs it and the method
				// returns null.
				return FileProvider.getUriForFile(context, authority, dest);
			} catch (Exception e) {
				Log.e(TAG, "Fail to write bitmap inside the temp file.");
			}
		} else {
			Log.e(TAG, "Fail to create temp file for bitmap sharing.");
		}
		return null;
	}

	/**
	 * Expects a JSON object with the string keys "title", "content", "url" and "image". If any key
	 * is missing, getString throws, the catch logs it and no OnNativeShareResult is sent. Result 0
	 * carries the chosen app's package; result 1 means cancelled or no authority set.
	 */
	public static void share(String in) {
		if (!FILE_PROVIDER_AUTHORITY.equals("")) {
			try {
				JSONObject reader = new JSONObject(in);
				String title =  reader.getString("title");
				String content = reader.getString("content");
				String deeplink = reader.getString("url");
				String imagename = reader.getString("image");

				title = title.isEmpty() ? "" : title;
				content = content.isEmpty() ? "" : content;
				deeplink = deeplink.isEmpty() ? "" : deeplink;

				// Parts are joined with single spaces, so title "Hi", content "Play" and url "x"
				// give "Hi Play x"; empty parts leave extra spaces.
				String ret = title + " " + content + " " + deeplink;

				// The prefix is joined with two suffixes to name two packages whose share targets
				// get the text only, with the image turned off.
				final String shareablePackageName = "com.facebook.";

				final IntentShare builder = IntentShare
						.with(mContext)
						.text(ret)
						.mailSubject(title)
						.mailBody(content + " " + deeplink)
						.twitterBody(ret)
						.addExtraProvider(new IntentShare.ExtraProvider(shareablePackageName + "katana").disableImage())
						.addExtraProvider(new IntentShare.ExtraProvider(shareablePackageName + "orca").disableImage());

				// An empty image name gives a text-only share.
				if (!imagename.isEmpty()) {
					// Check if it is from assets or the mediastore
					if (imagename.contains(mActivity.getApplicationContext().getPackageName())) {
						// Keep only the last path segment for the content Uri
						String correctedPackage = mActivity.getApplicationContext().getPackageName();
						String[] imageNameParts = imagename.split("/");
						CharSequence lastSegment = imageNameParts[imageNameParts.length-1];
						imagename = "content://"+correctedPackage+"/"+lastSegment;
						builder.image(Uri.parse(imagename));
					} else {
						// Any other name is treated as an asset, copied into files/sharing and
						// shared through the FileProvider Uri.
						builder.image(getShareableUri(mContext,imagename));
					}

				}

				// Both outcomes are posted to the GL thread, because OnNativeShareResult is
				// native.
				builder.listener(new IntentShareListener() {
							@Override
							public void onCompleted(final String shareApplication) {
								AsyncRunOnGLThread(new Runnable() {
									public void run() {
										OnNativeShareResult(0, shareApplication);
									}
								});
							}

							@Override
							public void onCanceled() {
								AsyncRunOnGLThread(new Runnable() {
									public void run() {
										OnNativeShareResult(1, "unknown");
									}
								});
							}
						})
						.deliver();
			} catch(Exception e) {
				Log.e(TAG, "incorrect share info: " + e);
			}
		} else {
			// Even the not-configured case reports asynchronously on the GL thread, so callers get
			// one callback shape for every reported outcome.
			AsyncRunOnGLThread(new Runnable() {
				public void run() {
					OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
				}
			});
		}
    };

    /**
     * Without ACCESS_NETWORK_STATE this returns false instead of querying ConnectivityManager. A
     * network that is still connecting counts as connected. It reads both mContext and mActivity.
     */
    public static boolean isNetworkConnected() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE);
        if(result != PackageManager.PERMISSION_GRANTED) {
        	return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * The array length must equal values.length, and element i fills values[i] from key. For
     * '[{"k":3},{"k":5}]' and key "k", two slots give [3,5]. An element without the key keeps its
     * old slot value and the result is still true; an element that is not an object ends the parse
     * early with false and the slots already written are kept.
     */
    private static boolean parseIntInterstitialUnitsConfigs(String interstitialUnitsConfigs, final String key, int[] values) {
		try {
			JSONArray jsonArray = new JSONArray(interstitialUnitsConfigs);
			if (jsonArray.length() != values.length) {
				ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
				return false;
			}

			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				try {
					values[i] = jsonObject.getInt(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * values must have length exactly 1. A missing key leaves values[0] unchanged and still
	 * returns true; only malformed JSON returns false.
	 */
	private static boolean parseIntInterstitialUnitConfig(String interstitialUnitConfig, final String key, int[] values) {
    	if (values.length != 1) {
			ZenLog.print(TAG, "we just need one value for the default ad interstitial unit.");
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(interstitialUnitConfig);
			try {
				values[0] = jsonObject.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Both outputs are one-slot arrays filled from keys supplied by ZenConstants. Each key is read
	 * on its own, so a missing one keeps its old value while the other is still set.
	 */
	private static boolean parseAdCacheConfigs(String adCacheConfigs, int[] mCacheRoundNum, int[] mCacheInterval) {
    	if (mCacheRoundNum.length != 1) {
			ZenLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
			return false;
		}

		if (mCacheInterval.length != 1) {
			ZenLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
			return false;
		}
    	
		try {
			JSONObject jsonObject = new JSONObject(adCacheConfigs);
			try {
				mCacheRoundNum[0] = jsonObject.getInt(ZenConstants.getKeyCacheRoundNum());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				mCacheInterval[0] = jsonObject.getInt(ZenConstants.getKeyCacheInterval());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Only accounts of type "com.google" are offered. The picked name comes back through
	 * onActivityResult under REQUEST_CODE_ACCOUNT_PICKER.
	 */
	public static void tryAccountPicker() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
        		new String[]{"com.google"},
                false, null, null, null, null);
        safedk_Activity_startActivityForResult(mActivity, intent, REQUEST_CODE_ACCOUNT_PICKER);
    }

	public static String getAccounts() {
		return "";
	}
	public static String GetDeepLinkURL() { return m_deepLinkURL; }

	public static void SetDeepLinkURL(String aDeepLinkURL) { m_deepLinkURL = aDeepLinkURL; }



	/*Cross Promotion*/
	public static void downloadAllCrossPromotionImages(final String[] imageUrls) {
		new ZenCrossPromotionDownloadImageTask(mActivity, imageUrls);
	}

	/**
	 * Use this method to show a cross promotion game dialog.
	 * @param areThereAnyMoreGames - whether there are more games to promote.
	 * @param mainGame - An instance of a <code>ZenCrossPromotionGameInfo</code> object
	 * @param rewardButtonImageUrl - The path of the reward button image.
	 * @param buttonImageUrl - The path of the button image.
	 * @param downloadButtonText - The text of the download button.
	 * @param moreGamesButtonText - The text of the "More Games" button.
	 */
	public static void showCrossPromotionMainGameDialog(final boolean areThereAnyMoreGames, final ZenCrossPromotionGameInfo mainGame,
														final String rewardButtonImageUrl,
														final String buttonImageUrl,
														final String downloadButtonText,
														final String moreGamesButtonText) {
		new ZenCrossPromotionMainGameView(mActivity, areThereAnyMoreGames, mainGame, rewardButtonImageUrl,
				buttonImageUrl, downloadButtonText, moreGamesButtonText);
	}



	/**
	 * Use this function to show many cross promoted games.
	 * @param moreGames - An array of <code>ZenCrossPromotionGameInfo</code> objects.
	 * @param rewardButtonImageUrl - The path of the reward button image.
	 * @param buttonImageUrl - The path of the button image.
	 * @param downloadButtonText - The text of the download button.
	 * @param moreGamesTitleText - The title text of the dialog.
	 * @param backgroundShown - A boolean to determine if the background is to be shown or not.
	 */
	public static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] moreGames, final String rewardButtonImageUrl,
														 final String buttonImageUrl, final String downloadButtonText,
														 final String moreGamesTitleText, final boolean backgroundShown) {
		new ZenCrossPromotionMoreGamesView(mActivity, moreGames, rewardButtonImageUrl, buttonImageUrl, downloadButtonText, moreGamesTitleText, backgroundShown);
	}

	/**
	 * commit writes synchronously, so readCrossPromotionConfigs sees the value as soon as this
	 * returns. A null value removes the key.
	 */
	@SuppressLint("ApplySharedPref")
	public static void writeCrossPromotionConfigs(final String kCrossPromotionConfigs) {
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CROSS_PROMOTION_CONFIGS, kCrossPromotionConfigs);
		editor.commit();
	}

	/**
	 * Returns null when nothing was ever stored or after a null was written.
	 */
	public static String readCrossPromotionConfigs() {
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_CROSS_PROMOTION_CONFIGS, null);
	}

	/**
	 * The picker's result comes back to ZenImagePicker through the forward in onActivityResult.
	 */
	public static void tryShowImagePicker(final String aTakePhotoButtonImageFilePath) {
		ZenImagePicker.getInstance().show(mActivity, aTakePhotoButtonImageFilePath);
	}

	/**
	 * Called only from a GL-thread runnable posted in onActivityResult. The result code is passed
	 * through unchanged, and the user is null when the picker returned no intent.
	 */
	private static native void OnAccountPickerResult(int result, String user);
	
	private static native void OnNativeShareResult(int result, String packageName);

	private static native void OnRewardedVideoBegin();

	private static native void OnRewardedVideoEnd();

	private static native void OnRewardedVideoFinished();

	private static native void OnIsDomainAvailable(String domain, boolean isAvailable);
	
	/*
	native bridge used to pass an event with its value to js
	 */
	public static native void callJS(final String key, final String value);

	public static void downloadRecommendImages(final String[] urls) {
    	new ZenDownloadImageTask(mActivity, null).execute(urls);
	}

	/**
	 * ids and urls are paired by index up to the shorter array, so three ids and two urls check
	 * only two pairs. Each URL maps to a file named by ZenUtils.getMd5 under ZenUtils.getFilePath.
	 * Results are appended to the caller's lists, which are not cleared first.
	 */
	public static void getDownloadedRecommendImageIds(int[] fIds, String[] urls, ArrayList<Integer> downloaded, ArrayList<String> notDownloaded) {
		int number = Math.min(fIds.length, urls.length);
		for (int i = 0; i < number; i++) {
			int id = fIds[i];
			String url = urls[i];
			String name = ZenUtils.getMd5(url);
			String path = ZenUtils.getFilePath(mActivity, name);
			File file = new File(path);
			if (file.exists()) {
				downloaded.add(id);
			} else {
				notDownloaded.add(url);
			}
		}
	}

	public static void initAdmob(String[] admobInterstitialUnitIds, int admobCacheStrategy,
								 String admobInterstitialUnitsConfigs, String defaultAdmobInterstitialUnitId,
								 String defaultAdmobInterstitialUnitConfig, String[] admobBannerUnidIds,
								 String defaultAdmobBannerUnitId, String admobCacheConfigs) {
	}

	public static void setIsReadyFrom(String stat) {
	}

	public static void onOrientationChanged() {

	}

	public static void initFbNativeAdManager(String[] ids) {
		if (mActivity == null) {
			return;
		}
	}

	/**
	 * Converts ZenConstants.getBannerAdHeight from dp with the screen density, and the int cast
	 * truncates. A height of 50 at density 3.0 gives 150; 33 at density 1.5 gives 49.5, which
	 * becomes 49.
	 */
	public static int getBannerAdHeightInPixels() {
		DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
		// Convert the banner height from dp to pixels
		int retValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZenConstants.getBannerAdHeight(), displayMetrics);
		return retValue;
	}
	
	/**
	 * DNS resolution runs on a new thread for each call, not on the SDK thread, so a slow lookup
	 * does not hold up queued SDK work. The host counts as available if it resolves at all.
	 */
	public static void checkIsDomainAvailable(final String host) {
		new Thread(new Runnable() {
            @Override
            public void run() {
				boolean ret = false;
				try {
					InetAddress address = InetAddress.getByName(host);
					String ip = address.getHostAddress();
					ret = true;
					ZenLog.print(TAG, "detect " + host + " is " + ip);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					ZenLog.print(TAG, "unkown host:" + host);
				}
				final boolean result = ret;
				
				ZenSDK.AsyncRunOnGLThread(new Runnable() {
                	public void run() {
                		OnIsDomainAvailable(host, result);
                	}
                });
			}
		}).start();
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which leaves packageInfo
	 * null and gives false. The log prints 0 or 1 to match.
	 */
	public static boolean checkPackageInstalled(final String appId) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(appId, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ZenLog.print(TAG, "app was not found with packageName = " + appId + "  " + 0);
		}
		ZenLog.print(TAG, "appId = " + appId + "  " + (packageInfo == null ? 0 : 1));
		return packageInfo != null;
	}

	/**
	 * Any failure to start the view intent, such as no app to handle the URL, is caught and only
	 * printed.
	 */
	public static void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			safedk_Activity_startActivity(mActivity, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initAdmobNoFloor(String InterstitialNoFloorId, int maxLoad) {

	}

	public static void initNewRvAdManager(final String rvConfigs) {

	}
	public static void initNewAd(final String configs) {

	}

	public static void tryShowFbNativeLoadingAd(String waitText, String adaptation, int loop, boolean start) {

	}

	public static boolean isRewardVideoReady() { return false; }

	public static void loadRewardVideo() {}

	public static void showRewardVideo() {}

	/**
	 * Returns an empty string when Adjust has no adid yet or the call throws.
	 */
	public static String getAdId() {
	 	try {
			String adId = Adjust.getAdid();
			if (adId == null) {
				ZenLog.print(TAG, "getAdIdError:null");
				return "";
			}
			return adId;
		} catch (Exception e) {
			ZenLog.print(TAG, "getAdIdError:" + e.toString());
			return "";
		}

	}
	/**
	 * Returns "" for null or empty input. Each signed byte is mapped into 0–255 and written as two
	 * lowercase hex digits, so byte -1 becomes "ff" and byte 10 becomes "0a" through the added
	 * leading zero; the result is 32 characters.
	 */
	public static String md5(String str) {
		if(TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] btInput = messageDigest.digest(str.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int offset = 0, bits; offset < btInput.length; offset++) {
				bits = btInput[offset];
				if (bits < 0) bits += 256;
				if (bits < 16) sb.append("0");
				sb.append(Integer.toHexString(bits));
			}
			return sb.toString();
		}catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Gives 32 uppercase hex characters from the MD5 of ANDROID_ID. A null setting makes md5
	 * return "", so the result is then "".
	 */
	public static String getDeviceId() {
		if(mActivity != null) {
			final String myDeviceId = Settings.Secure.getString(mActivity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			final String deviceMd5 = md5(myDeviceId).toUpperCase();
			Log.e(TAG, "getDeviceId return " + deviceMd5);
			return deviceMd5;
		}
		else {
			Log.e(TAG, "getDeviceId failed, mActivity is Null ");
		}
		return "";
	}

	/**
	 * Null attribution fields are left out, because JSONObject.put with a null value removes the
	 * key. If getAttribution returns null, the field access throws and the catch returns "{}".
	 */
	public static String getAdjustTrackInfo() {
		AdjustAttribution attribution = Adjust.getAttribution();
		JSONObject result = new JSONObject();
		try {
			result.put("trackerToken", attribution.trackerToken);
			result.put("trackerName", attribution.trackerName);
			result.put("network", attribution.network);
			result.put("creative", attribution.creative);
			result.put("clickLabel", attribution.clickLabel);
			result.put("campaign", attribution.campaign);
			result.put("adid", attribution.adid);
			result.put("adgroup", attribution.adgroup);
			result.put("fbInstallReferrer", attribution.fbInstallReferrer);
			return result.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

    /**
     * Starts as "", so GetDeepLinkURL returns a string until someone calls SetDeepLinkURL with
     * null.
     */
    private static String m_deepLinkURL = "";

	public static native void openAppByRewardKey(String v);

	public static boolean handleOpenURLUri(Uri uri) {
		if (uri != null) {
			Set<String> params = uri.getQueryParameterNames();
			JSONObject obj = new JSONObject();
			for (String key : params) {
				String value = "";
				try {
					value = uri.getQueryParameter(key);
					if (value == null) {
						value = "";
					}
					obj.put(key, value);
				} catch (JSONException e) {
					Log.e(TAG, "handleOpenURLUri exception: " + e.getMessage());
				}
			}
			String rk = uri.getQueryParameter("rk");
			Log.d(TAG, "deep link url params: " + obj.toString());
			Log.d(TAG, "deep link rk praam: " + rk);
			claimRewardsByRK(rk, obj);
			return rk != null && !rk.isEmpty();
		}
		return false;
	}

	/**
	 * customContext must contain a string "rk". A missing key throws and returns false; an empty
	 * key returns false without claiming. Unlike handleOpenURLUri, no parameters are posted in
	 * those cases.
	 */
	public static boolean handleOpenPush(final JSONObject customContext) {
		Log.d(TAG, "handleOpenPush " + customContext.toString());
		String rk = "";
		try {
			rk = customContext.getString("rk");

			if (rk.length() == 0) {
				return false;
			}

			claimRewardsByRK(rk, customContext);
			return true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG, "handleOpenPush exception: " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * Both natives run on the GL thread in one runnable, the reward key first and then the
	 * parameters. Each step is skipped when its input is null, and the reward key is also skipped
	 * when empty.
	 */
	public static void claimRewardsByRK(final String valueRK, final JSONObject jsonObject) {
		AsyncRunOnGLThread(new Runnable() {
			public void run() {
				Log.i(TAG, "runOnGLThread Claim Rewards: " + valueRK);
				if (valueRK != null && !valueRK.isEmpty()) {
					openAppByRewardKey(valueRK);
				}
				if (jsonObject != null) {
					setUrlParameters(jsonObject.toString());
				}
			}
		});
	}

	/**
	 * Sends the key with an empty value.
	 */
	public static void callJS(final String key) {
		callJS(key, "");
	}

	/**
	 * The map becomes a JSON object string, so {"a"=1} is sent as {"a":1}.
	 */
	public static void callJS(String k, HashMap value) {
		JSONObject json = new JSONObject(value);
		callJS(k, json.toString());
	}

	/**
	 * A null intent returns after the log line without starting anything. The request code is what
	 * later routes the result through onActivityResult.
	 */
	public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode)
	{

		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) return;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same null-intent rule as safedk_Activity_startActivityForResult, with no result expected.
	 */
	public static void safedk_Activity_startActivity(Activity activity, Intent intent)
	{

		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) return;
		activity.startActivity(intent);
	}
}

/*
 * Static entry points that forward game requests to the Android side: billing, event tracking,
 * device and locale queries, push-notification user data stored in Parse, cross-promotion dialogs,
 * deep links, image pickers and reward-video ads. Two patterns recur: a query returns a value from
 * ZenSDK, ZenPaymentChannelManager or ZenTrackingManager straight away, while an action is wrapped
 * in a Runnable and handed to ZenSDK.AsyncRunOnUiThread, so the caller does not wait for it. The
 * real logic lives in SetPnUserValue, which finds or creates a ZenPnUser record in Parse for a
 * user id and links it to the current ParseInstallation. The only shared state is the log TAG and
 * that current installation.
 */
package com.brilano.zensdk;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.pn.ZenPnUser;
import com.brilano.tracking.ZenTrackingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ZenSDKJNIBridge {
	/**
	 * Log tag used by every ZenLog.print call in this class.
	 */
	private static String TAG = "ZenSDK";

	public static String getAndroidId() {
		return ZenSDK.getAndroidId();
	}

	// ZenPaymentChannel

	// Parses the JSON array of SKUs and requests their product info on the UI thread
	public static void GetProductsInfo(final String skuJson, final String paramString) {
		// Malformed JSON is caught below and only printed, so no product request is made and the
		// caller gets no signal.
		try {
			JSONArray skuArray = new JSONArray(skuJson);
			// The SKUs are copied into a final array before posting because the anonymous Runnable
			// may capture only final values, and this keeps the JSON parsing on the calling
			// thread.
			final String[] skus = new String[skuArray.length()];

			for (int i=0; i<skuArray.length(); ++i) {
				skus[i] = skuArray.getString(i);
			}

			// Example: skuJson ["gem_small","gem_big"] becomes {"gem_small","gem_big"}, which is
			// passed with paramString to requestProducts.
			ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenPaymentChannelManager.getInstance().requestProducts(skus, paramString);
					}
				}
			);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPurchaseServiceValid() {
		return ZenPaymentChannelManager.getInstance().isPurchaseServiceValid();
	}

	public static void reconnectService() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenPaymentChannelManager.getInstance().reconnectService();
			}
		});
	}

	// Launches the purchase flow for the given product on the UI thread
	public static void Purchase(final String productId) {
		ZenSDK.AsyncRunOnUiThread(
			new Runnable() {
				public void run() {
					ZenPaymentChannelManager.getInstance().purchase(productId);
				}
			}
		);
	}

	public static void Consume(final String purchaseId) {
		ZenSDK.AsyncRunOnUiThread(
			new Runnable() {
				public void run() {
					ZenPaymentChannelManager.getInstance().consume(purchaseId);
				}
			}
		);
	}

	// Query the SubscriptionSupport
	public static boolean isSubscriptionsSupported() {
		return ZenPaymentChannelManager.getInstance().isSubscriptionsSupported();
	}

	// Query this PurchaseListHistory
	public static void GetRecentHistoryReceiptList() {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenPaymentChannelManager.getInstance().getRecentHistoryReceiptList();
					}
				}
		);
	}

	// Query this Unverified Purchase ReceiptList
	public static void GetUnverifiedReceiptList() {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenPaymentChannelManager.getInstance().getUnverifiedReceiptList();
					}
				}
		);
	}

	// ZenTrackingManager
	public static void TrackEventLogin(String userId) {
		// Every tracking wrapper adds the device's Android id from getAndroidId, so callers pass
		// only the game-level identifiers.
		ZenTrackingManager.getInstance().onEventSocialLogin(userId, getAndroidId());
	}

	public static void TrackEventPurchase(String userId, String productId, String purchaseId, float revenue, String currencyType) {
		// The argument order differs from this method's signature: userId comes first here but is
		// forwarded as the fifth argument, after currencyType.
		ZenTrackingManager.getInstance().onEventPurchase(productId, purchaseId, revenue, currencyType, userId, getAndroidId());
	}

	public static void TrackEventLevel(String userId, String playerLevel) {
		ZenTrackingManager.getInstance().onEventLevelRecord(playerLevel, userId, getAndroidId());
	}

	public static void TrackEvent(String eventName, HashMap<String,String> properties) {
		ZenTrackingManager.getInstance().onEventCommon(eventName, properties);
	}

	public static void TrackEventNew(String eventName, String label, String strJsonKVList) {
		ZenTrackingManager.getInstance().onEventCommonNew(eventName, label, strJsonKVList);
	}

	public static void TrackSetProperty(String propertyName, String propertyValue, String strJsonKVList) {
		ZenTrackingManager.getInstance().setProperty(propertyName, propertyValue, strJsonKVList);
	}

	// getDeviceInfo
    public static String getDeviceModel() {
		// Returns the same Build.MODEL value as getDeviceCode below.
		return android.os.Build.MODEL;
	}

    public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

    public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

    /**
     * Returns a new random UUID string on each call, so two calls never return the same value.
     */
    public static String generateGuid() {
		return UUID.randomUUID().toString();
	}

    public static String getPackageName() {
		return ZenSDK.getAppPackageName();
	}

    public static String getIp() { return ZenSDK.getIp(); }

	public static String getGaid() { return ZenSDK.getGaid(); }

    public static int getBannerAdHeightInPixels() { return ZenSDK.getBannerAdHeightInPixels(); }
    
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceCode() {
        return android.os.Build.MODEL;
    }

    public static String getLanguageId() {
    	String strLanguage = Locale.getDefault().getLanguage();
    	// The language is compared with new Locale(code).getLanguage() rather than a literal, so
    	// the platform's code normalization (Indonesian may come back as "in" or "id") is applied
    	// to both sides of the comparison.
    	if (strLanguage.equals(new Locale("zh").getLanguage())) {
    		// Chinese
    		String strCountry = Locale.getDefault().getCountry();
    		// Example: zh with country CN gives "chs"; zh with TW or HK gives "cht"; zh with any
    		// other country, such as SG, falls through to "chs".
    		if (strCountry.equals("CN")) {
    			return "chs";
    		} else if (strCountry.equals("TW") || strCountry.equals("HK")) {
    			return "cht";
    		}
    		return "chs";
    	} else if (strLanguage.equals(new Locale("ko").getLanguage()) || strLanguage.equals(new Locale("kr").getLanguage())) {
    		// Korean
    		return "kr";
    	} else if (strLanguage.equals(new Locale("ja").getLanguage()) || strLanguage.equals(new Locale("jp").getLanguage())) {
    		// Japanese
    		return "jp";
    	} else if (strLanguage.equals(new Locale("id").getLanguage()) || strLanguage.equals(new Locale("in").getLanguage())) {
    		// Indonesian
    		return "in";
    	}
		// Any language not matched above is returned as Locale reports it, for example "fr" for
		// French.
		return strLanguage;
	}

    public static boolean isNetworkConnected() {
		return ZenSDK.isNetworkConnected();
	}

    public static String getOsType() {
		// Constant value; it does not depend on the device.
		return "Android";
	}

	public static void ShowAdByChannel(final String channelName, final int pos) {
		ZenLog.print(TAG, "ShowAdByChannel(channel[" + channelName + "]" + ", iFlag[" + pos + "]) is called.");
	}

	public static void LoadAD() {
	}

	public static void ShowCrossPromoteADByChannel(final String channelName, final int strategy, final int iFlag) {
	}

	public static void ShowAdWhenReady(final String channelName, final int iFlag) {
	}

	public static void HideBannerAdByChannel(final String channelName) {
	}

	public static boolean IsBannerAdReadyByChannel(String channelName) {
		return false;
	}

	public static void SetBannerPositionByChannel(final String channelName, final int pos) {
	}

	public static void SetBannerAnimationInterval(final String channelName, final int interval) {
	}

	public static void ShowBannerAdByChannel(final String channelName, final boolean landscapeBannerAdSupported, final boolean portraitBannerAdSupported) {
	}

	public static int[] queryBannerAdStateByChannel(String channelName) {
		return null;
	}

	public static ZenPackageInfo FetchPackageInfo() {
		return ZenSDK.FetchPackageInfo();
	}

	/**
	 * Writes one key on the Parse installation that belongs to this device.
	 */
	public static void SetPnValue(String key, Object value, boolean saveImmediately) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// If the key already holds an equal value, nothing is written, so the installation is not
		// marked changed and no save is queued.
		if (installation.containsKey(key) && installation.get(key).equals(value))
			return;
		installation.put(key, value);
		// When saveImmediately is false the value stays only on the local installation object
		// until some later save sends it.
		if (saveImmediately) {
			installation.saveEventually();
		}
	}

	public static void SendPnToUser(final String friendId, final String pnType, final String pnData, final String alert) {
		// The map keys must match the parameter names that the "sendPushToUser" cloud function
		// reads.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("friendId", friendId);
		params.put("pnType", pnType);
		params.put("pnData", pnData);
		params.put("alert", alert);
		// The call runs in the background, and its callback only logs the outcome; the result
		// string is ignored and nothing is reported back to the caller.
		ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<String>() {
			@Override
			public void done(String result, ParseException e) {
				if (e == null) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SendPnToUser, pn(friendId: \"" + friendId + "\", " +
							"pnType: \"" + pnType + "\", pnData: \"" + pnData + "\", alert: \"" + alert +
							"\") is sent to the cloud function \"sendPushToUser\" successfully");
				} else {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SendPnToUser, sending pn(friendId: \"" + friendId + "\", " +
							"pnType: \"" + pnType + "\", pnData: \"" + pnData + "\", alert: \"" + alert +
							"\") to the cloud function \"sendPushToUser\" failed");
				}
			}
		});
	}

	/**
	 * Selects which ZenPnUser field SetPnUserValue writes.
	 */
	enum PN_USER_FIELD {
		PN_USER_FIELD_IS_PAID,
		PN_USER_FIELD_CURRENT_LEVEL
	}

	public static void SetPnUserValueIsPaid(final String userId, boolean isPaid, boolean saveImmediately) {
		// Both wrappers box the primitive as the exact wrapper type that SetPnUserValue's
		// instanceof checks expect, so those type-error branches are not reached from them.
		SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_IS_PAID, new Boolean(isPaid), saveImmediately);
	}

	public static void SetPnUserValueCurrentLevel(final String userId, int currentLevel, boolean saveImmediately) {
		SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_CURRENT_LEVEL, new Integer(currentLevel), saveImmediately);
	}

	/**
	 * Uses the blocking Parse calls count, find and save, so it holds the calling thread for the
	 * network round trips. The record count picks the path: 0 creates a user, 1 updates it, and
	 * any other count is only logged.
	 */
	private static void SetPnUserValue(final String userId, final PN_USER_FIELD type, final Object value, final boolean saveImmediately) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		ParseQuery<ZenPnUser> userQuery = ParseQuery.getQuery(ZenPnUser.class);
		// Both the query and a newly created record use the same id from GetPnUserId, so a guest
		// is matched on a later call.
		userQuery.whereEqualTo(ZenPnUser.getUserIdFieldName(), GetPnUserId(userId));
		try {
			int query_count = userQuery.count();
			// Nothing exists for this id yet, so a new ZenPnUser record is created.
			if (query_count == 0) {
				// PushUser doesn't exist, so create one and put its id into the installation as well
				ZenPnUser object = new ZenPnUser();
				object.setUserId(GetPnUserId(userId));
				Integer intValue = null;
				Boolean boolValue = null;
				// A value of the wrong type logs an error and returns before anything is saved or
				// linked.
				switch (type) {
					case PN_USER_FIELD_IS_PAID:
						if (value instanceof Boolean) {
							boolValue = (Boolean)value;
						}
						if (boolValue == null) {
							ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(0)");
							return;
						}
						object.setIsPaid(boolValue.booleanValue());
						break;
					case PN_USER_FIELD_CURRENT_LEVEL:
						if (value instanceof Integer) {
							intValue = (Integer)value;
						}
						if (intValue == null) {
							ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(0)");
							return;
						}
						object.setCurrentLevel(intValue.intValue());
						break;
				}
				// The record stores this installation's id, linking the user to the device.
				object.addInstall(installation.getObjectId());
				try {
					// A blocking save is used because the new record has no objectId until it is
					// saved, and that id is needed just below. The record itself is saved whatever
					// saveImmediately says; only the installation save depends on the flag.
					object.save();
					// addUnique keeps the installation's "users" array free of duplicates when the
					// same user is linked again.
					installation.addUnique("users", object.getObjectId());
					if (saveImmediately)
						installation.saveEventually();
				} catch (ParseException e) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the new user");
				}
			} else if (query_count == 1) {
				// PushUser does exist, so update its data and its relationship with this installation
				List<ZenPnUser> list;
				try {
					// The count was taken in a separate request, so find can still return a
					// different number of records; that case is logged below.
					list = userQuery.find();
				} catch (ParseException e) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when finding objects");
					return;
				}
				if (list.size() == 1) {
					ZenPnUser object = list.get(0);
					Integer intValue = null;
					Boolean boolValue = null;
					switch (type) {
						case PN_USER_FIELD_IS_PAID:
							if (value instanceof Boolean) {
								boolValue = (Boolean)value;
							}
							if (boolValue == null) {
								ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(1)");
								return;
							}
							object.setIsPaid(boolValue.booleanValue());
							break;
						case PN_USER_FIELD_CURRENT_LEVEL:
							if (value instanceof Integer) {
								intValue = (Integer)value;
							}
							if (intValue == null) {
								ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(1)");
								return;
							}
							object.setCurrentLevel(intValue.intValue());
							break;
					}
					// Linking again on every update is harmless because the installation side uses
					// addUnique.
					object.addInstall(installation.getObjectId());
					try {
						installation.addUnique("users", object.getObjectId());
						if (saveImmediately) {
							// Each object is saved only if it has unsaved changes. With
							// saveImmediately false the changes stay local, unlike the create path
							// above, which always saves the user record.
							if (object.isDirty()) {
								object.saveEventually();
							}
							if (installation.isDirty()) {
								installation.saveEventually();
							}
						}
					} catch (Exception e2) {
						ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the current installation");
					}
				} else {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, wrong number (" + list.size() + ") of the objects");
				}
			} else {
				ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects, more than one users found. " +
						"(" + query_count + " users found)");
			}
		} catch (ParseException e) {
			ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects");
		}
	}

	/**
	 * userId must not be null because isEmpty is called on it. An empty id becomes the guest
	 * prefix from ZenPnUser plus this installation's objectId, so each device gets its own guest
	 * user.
	 */
	private static String GetPnUserId(String userId) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		return userId.isEmpty() ?
				ZenPnUser.getUserIdOfGuest() + installation.getObjectId() :
				userId;
	}

	// ZenSDK
	private static void reloadAllOutOfDateAds(final int isInBackground) {
	}

	private static void setReportTimeMatrics(final boolean bEnable) {
	}

	private static void setSmallClickableAreaForFacebookNativeAd(final boolean bEnable) {
	}

	/**
	 * Sharing runs through AsyncRunOnUiThread, so this returns before the share takes place.
	 */
	private static void share(final String content) {
		ZenSDK.AsyncRunOnUiThread(
			new Runnable() {
				public void run() {
					ZenSDK.share(content);
				}
			}
		);
	}

	private static String getAccounts() {
		return ZenSDK.getAccounts();
	}

	private static void tryAccountPicker() {
		ZenSDK.AsyncRunOnUiThread(
			new Runnable() {
				public void run() {
					ZenSDK.tryAccountPicker();
				}
			}
		);
	}

	private static void downloadAllCrossPromotionImages(final String[] imageUrls) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.downloadAllCrossPromotionImages(imageUrls);
					}
				}
		);
	}

	/**
	 * All dialog arguments are final so the anonymous Runnable can capture them and pass them on
	 * unchanged.
	 */
	private static void showCrossPromotionMainGameDialog(final boolean needDownloadImages,
														 final ZenCrossPromotionGameInfo gameInfo,
														 final String iconImageUrl, final String coverImageUrl,
														 final String downloadButtonText, final String moreGamesButtonText) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.showCrossPromotionMainGameDialog(needDownloadImages, gameInfo, iconImageUrl, coverImageUrl, downloadButtonText, moreGamesButtonText);
					}
				}
		);
	}

	private static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] gameInfoArray,
														  final String closeButtonImageUrl, final String coverImageUrl,
														  final String downloadButtonText, final String title, final boolean supportNewUI) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.showCrossPromotionMoreGamesDialog(gameInfoArray, closeButtonImageUrl, coverImageUrl, downloadButtonText, title, supportNewUI);
					}
				}
		);
	}

	public static String GetDeepLinkURL() {
		return ZenSDK.GetDeepLinkURL();
	}

	public static void SetDeepLinkURL(final String deepLinkURL) {
		// Unlike most setters here, this runs on the calling thread and is not posted.
		ZenSDK.SetDeepLinkURL(deepLinkURL);
	}

	public static void tryShowImagePicker(final String imagePickerConfig) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.tryShowImagePicker(imagePickerConfig);
					}
				}
		);
	}

	private static String readCrossPromotionConfigs() {
		return ZenSDK.readCrossPromotionConfigs();
	}

	private static void writeCrossPromotionConfigs(final String configs) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.writeCrossPromotionConfigs(configs);
					}
				}
		);
	}

	private static void initAdmobNoFloor(final String admobUnitId, final int weight) {
	}

	private static void initAdmob(final String[] interstitialUnitIds, final int interstitialCacheStrategy,
								  final String interstitialConfigs, final String defaultInterstitialUnitId,
								  final String defaultInterstitialUnitConfig, final String[] bannerUnitIds,
								  final String defaultBannerUnitId, final String cacheConfigs) {
	}

	private static void initAppLovin() {
	}

	private static boolean IsApplovinRewardedVideoReady() {
		return false;
	}

	private static void ShowApplovinRewardedVideo() {
	}

	private static void initAdChannelSlot(final String slotName, final String jsonConfig) {
	}

	private static boolean isAdChannelReady(final String slotName) {
        return false;
	}

	private static void showAdByEcpms(final String[] urls, final int iFlag) {
	}

	private static String[] getLoadedAdUnitIds() {
        return null;
	}

	private static String getUnitIdOfAdShown() {
        return null;
	}

	private static void downloadRecommendImages(final String[] imageUrls) {
		ZenSDK.AsyncRunOnUiThread(
				new Runnable() {
					public void run() {
						ZenSDK.downloadRecommendImages(imageUrls);
					}
				}
		);
	}

	private static void informFbNativeLoadingAdLoadingDone() {
    }

	private static void informChannelIfShowAdFailed(final int iFlag) {
	}

	private static void informChannelIfShowAdFailed(final String jsonAdUnitIds, final int iFlag) {
	}

	private static void tryShowFbNativeLoadingAd(final String adunitId, final String adslotName, final int timeoutMs, final boolean shouldLoad) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
				ZenSDK.tryShowFbNativeLoadingAd(adunitId, adslotName, timeoutMs, shouldLoad);
            }
        });
	}

	private static void initFbNativeAdManager(final String[] adunitIds) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
				ZenSDK.initFbNativeAdManager(adunitIds);
            }
        });
	}

	private static void setIsReadyFrom(final String f) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.setIsReadyFrom(f);
			}
		});
	}

    /**
     * Splits the requested images into those already downloaded and those still missing, queues a
     * download of the missing ones, and returns the ids of the downloaded ones right away.
     */
    private static int[] getDownloadedRecommendImageIds(final int[] inputImageIds, final String[] imageUrls) {
        ArrayList<Integer> downloadedImageIdsTmp = new ArrayList<>();
        ArrayList<String> notDownloadedImageUrlsTmp = new ArrayList<>();
        // ZenSDK fills the two empty lists passed in; the ids and URLs collected in them are read
        // back below.
        ZenSDK.getDownloadedRecommendImageIds(inputImageIds,
                imageUrls,
                downloadedImageIdsTmp, notDownloadedImageUrlsTmp);
        // convert the notDownloadedImageUrlsTmp to String[]
        String[] notDownloadedImageUrls = new String[notDownloadedImageUrlsTmp.size()];
        for (int i=0; i<notDownloadedImageUrlsTmp.size(); ++i) {
            notDownloadedImageUrls[i] = notDownloadedImageUrlsTmp.get(i);
        }
        // The missing URLs are queued for download, but the returned array lists only images
        // already available; newly downloaded ones show up on a later call.
        ZenSDK.AsyncRunOnUiThread(
            new Runnable() {
                public void run() {
                    ZenSDK.downloadRecommendImages(notDownloadedImageUrls);
                }
            }
        );
		// convert the downloadedImageIdsTmp to int[] and return
        int[] downloadedImageIds = new int[downloadedImageIdsTmp.size()];
        for (int i=0; i<downloadedImageIds.length; ++i) {
            downloadedImageIds[i] = downloadedImageIdsTmp.get(i);
        }
        return downloadedImageIds;
    }

	private static void openUrl(final String fullUrl) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.openUrl(fullUrl);
			}
		});
	}

	public static void checkIsDomainAvailable(final String domain) {
		ZenSDK.checkIsDomainAvailable(domain);
	}

	public static boolean checkPackageInstalled(final String pkgName) {
		// The result is logged, then returned unchanged.
		boolean isExist = ZenSDK.checkPackageInstalled(pkgName);
		ZenLog.print(TAG, "checkPackageInstalled with pkgName: " + pkgName + " isExist: " + isExist);

		return isExist;
	}

	public static void initNewRvAdManager(final String strJsonConfig) {
		ZenLog.print(TAG, "Init new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.initNewRvAdManager(strJsonConfig);
			}
		});
	}

	public static boolean isRewardVideoReady() {
		// Answered directly on the calling thread, unlike showRewardVideo and loadRewardVideo,
		// which are posted.
		return ZenSDK.isRewardVideoReady();
	}

	public static void showRewardVideo() {
		ZenLog.print(TAG, "Init new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.showRewardVideo();
			}
		});
	}

	public static void loadRewardVideo() {
		ZenLog.print(TAG, "Load new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.loadRewardVideo();
			}
		});
	}

	/**
	 * The JSON config string is passed to ZenSDK.initNewAd unparsed.
	 */
	public static void initNewAd(final String strJsonConfig) {
		ZenLog.print(TAG, "initNewAd in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			public void run() {
				ZenSDK.initNewAd(strJsonConfig);
			}
		});
	}
}

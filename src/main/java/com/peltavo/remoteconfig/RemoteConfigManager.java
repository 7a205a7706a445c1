/*
 * Wraps the Firebase Remote Config singleton. Every public method queues its work on the SDK
 * thread through ZenSDK.AsyncRunOnSDKThread and returns at once, so callers get no result or error
 * back. init applies fetch settings once, and setDefault installs in-app defaults from a JSON
 * object. The fetch, activate and combined methods pull and apply server values, and getAll
 * reports the active values to script code through ZenSDK.callJS. Exceptions inside each queued
 * task are caught and at most printed or logged.
 */
package com.peltavo.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfigManager {

	private static final String TAG = "RemoteConfigManager"; 
	/**
	 * Set before the task is queued, so a second init returns at once even if the first task has
	 * not run yet; it is never reset.
	 */
	private static boolean inited = false;
	
	public static void init(final String jsonMap) {
		if(inited)
			return;
		
		inited = true;
		
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				// A malformed jsonMap leaves configMap null, and the builder then keeps the
				// library's default settings.
				JSONObject configMap = null;
				try {
					configMap = new JSONObject(jsonMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
				if(configMap != null) {
					try {
						// A missing or non-integer fetchInterval is silently skipped; the value is
						// in seconds, so {"fetchInterval":3600} lets fetches within an hour of the
						// last one reuse cached values.
						builder.setMinimumFetchIntervalInSeconds(configMap.getInt("fetchInterval"));
					} catch (Exception e) {
						
					}
				}

                // This runs after the jsonMap interval, so sandbox mode always overrides it with 5
                // seconds.
                if(ZenSDK.isInSandBoxMode())
                    builder.setMinimumFetchIntervalInSeconds(5L);
                
                try {
                    FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = builder.build();
                    // The returned Task is not observed, so a settings failure goes unreported.
                    FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(firebaseRemoteConfigSettings);
				} catch (Exception e) {
				}

			}
		});
	}

	public static void ensureInitialized()
	{
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {
			public void run() {
                try {
                    FirebaseRemoteConfig.getInstance().ensureInitialized();
                } catch (Exception e) {
                }
			}
		});
	}

	public static void setDefault(final String defaultMap) {
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				try {
					// If defaultMap is not valid JSON, the whole call is dropped and no defaults
					// are set.
					JSONObject configMap = new JSONObject(defaultMap);
					// Each top-level key becomes one default, with its value passed in the form
					// the JSON parser produced.
					Iterator<String> iterator = configMap.keys(); 
					
					Map<String, Object> defaultConfig = new HashMap<String, Object>();
					
					while(iterator.hasNext())
					{
						String key = iterator.next();
						Object value = configMap.get(key);
						defaultConfig.put(key, value);
					}
					
					FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultConfig);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void activate() {
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				try {
					// Makes the most recently fetched values active; the returned Task is ignored.
					FirebaseRemoteConfig.getInstance().activate(); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void fetch() {
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				try {
					FirebaseRemoteConfig.getInstance()
						.fetch()
						.addOnCompleteListener( ZenSDK.getActivity(), new OnCompleteListener<Void>() {
							public void onComplete(Task<Void> task) {
								if (task.isSuccessful()) {
									Log.d(TAG, "fetch success");
								} else{
									Log.d(TAG, "fetch failed");
								}
							}
						});
				} catch (Exception e) {
					Log.d(TAG, "fetch failed");
					e.printStackTrace();
				}

			}
		});
	}

	public static void activateThenFetch() {
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				try {
                    // activate is started but not awaited, so it applies values from an earlier
                    // fetch, and the values fetched next wait for a later activation.
                    FirebaseRemoteConfig.getInstance().activate();
					FirebaseRemoteConfig.getInstance()
						.fetch()
						.addOnCompleteListener(ZenSDK.getActivity(), new OnCompleteListener<Void>() {
							public void onComplete(Task<Void> task) {
								if (task.isSuccessful()) {
									Log.d(TAG, "activateThenFetch success");
								} else{
									Log.d(TAG, "activateThenFetch failed");
								}
							}
						});
				} catch (Exception e) {
					Log.d(TAG, "activateThenFetch failed");
					e.printStackTrace();
				}

			}
		});
	}
	
	public static void fetchThenActivate() {
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				try {
					// fetchAndActivate chains both steps, so values fetched here take effect once
					// this task succeeds.
					FirebaseRemoteConfig.getInstance()
						.fetchAndActivate()
						.addOnCompleteListener(ZenSDK.getActivity(), new OnCompleteListener<Boolean>() {
							public void onComplete(Task<Boolean> task) {
								if (task.isSuccessful())
									Log.d(TAG, "fetchThenActivate success");
								else
									Log.d(TAG, "fetchThenActivate failed");
							}
						});
				} catch (Exception e) {
					Log.d(TAG, "fetchThenActivate failed");
					e.printStackTrace();
				}
			}
		});
	}

	public static void getAll(final String callbackHandleId) {
		
		ZenSDK.AsyncRunOnSDKThread(new Runnable() {			
			public void run() {
				JSONObject callbackJson = new JSONObject();
				try {
					// The reply carries callbackHandleId beside the config keys so the script side
					// can match it to its request; a config key with the same name would overwrite
					// it.
					callbackJson.put("callbackHandleId", callbackHandleId);
					
					Map<String, FirebaseRemoteConfigValue> configMap = FirebaseRemoteConfig.getInstance().getAll();
					if(configMap != null)
					{
						for( Map.Entry<String, FirebaseRemoteConfigValue> iterator : configMap.entrySet() )
						{
							FirebaseRemoteConfigValue value = iterator.getValue();
                            // Each value is sent in its string form, whatever type it was defined
                            // with.
                            callbackJson.put(iterator.getKey(), value.asString());
						}
						
				        // Nothing is sent if getAll returns null or an exception occurs, so the
				        // script callback may never fire.
				        ZenSDK.callJS("RemoteConfigGetAll", callbackJson.toString());
					}
				} catch (Exception e) {
					
				}
			}
		});
	}
}

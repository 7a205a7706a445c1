// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): defaults, fetched and
// active values, held in this process. There is no config server, so a fetch brings no new
// values; a fetch sooner than the minimum fetch interval after the last one is answered, as
// Firebase does, from that fetch. getAll gives the active values over the defaults.
package com.google.firebase.remoteconfig;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    /** The values of the last successful fetch until they are activated, else null. */
    private Map<String, String> mFetched;
    private long mLastFetchMillis = -1;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.d(TAG, "setConfigSettingsAsync: minimumFetchInterval=" + settings.getMinimumFetchIntervalInSeconds() + "s");
        mSettings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> ensureInitialized() {
        Log.d(TAG, "ensureInitialized");
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        Log.d(TAG, "setDefaultsAsync: " + defaults);
        mDefaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet())
            mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        long now = SystemClock.elapsedRealtime();
        long intervalMillis = mSettings.getMinimumFetchIntervalInSeconds() * 1000;
        if (mLastFetchMillis >= 0 && now - mLastFetchMillis < intervalMillis) {
            long waitSeconds = (mLastFetchMillis + intervalMillis - now + 999) / 1000;
            Log.d(TAG, "fetch: answered from the last fetch, the minimum fetch interval has " + waitSeconds + "s more");
            return Tasks.forResult(null);
        }
        mLastFetchMillis = now;
        mFetched = new HashMap<>();
        Log.d(TAG, "fetch: no config server, no new values");
        return Tasks.forResult(null);
    }

    /** Completes with true when fetched values were made active, false when none were waiting. */
    public synchronized Task<Boolean> activate() {
        boolean activated = mFetched != null;
        if (activated) {
            mActive = mFetched;
            mFetched = null;
        }
        Log.d(TAG, "activate: " + activated);
        return Tasks.forResult(activated);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> values = new HashMap<>(mDefaults);
        values.putAll(mActive);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            final String value = entry.getValue();
            all.put(entry.getKey(), () -> value);
        }
        Log.d(TAG, "getAll: " + values);
        return all;
    }
}

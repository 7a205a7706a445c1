/*
 * Hosts the Cocos2d-x game as its main activity and relays each lifecycle callback, back press,
 * activity result and incoming intent to ZenSDK. onCreate sets up the GL view, then initOnCreate
 * initializes ZenSDK and the JS system service before queuing SDK setup, where payment, tracking
 * and social providers are registered ahead of ZenSDK.onCreate. Most SDK calls are wrapped in
 * Runnables handed to ZenSDK.AsyncRunOnSDKThread rather than run inline in the Android callback.
 * Intents are read two ways: extras become a JSON push message and ACTION_VIEW data becomes a deep
 * link, and each is cleared after use so a later pass over the same intent finds nothing to
 * report.
 */
package net.brilano;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.prirovik.libzensdkjs.JSZenSystemService;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FirebaseTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class SolitaireJS extends Cocos2dxActivity implements ZenGameListener {

    private static final String TAG = "Solitaire-JS";
    private static boolean isInitialized = false;
    /**
     * Set to the current instance in onCreate so other code can reach the activity statically; it
     * holds whichever instance was created last.
     */
    public static SolitaireJS app;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "activity onNewIntent");
        try {
            super.onNewIntent(intent);
            // setIntent makes later getIntent calls, such as those in onResume, see this intent
            // instead of the launch one; any throwable here is printed and swallowed.
            setIntent(intent);
            asyncHandleNewIntent(intent);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    private int mLastOrientation = 0;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.e(TAG, "activity onCreate");
        long startTime = System.currentTimeMillis();

        // The base onCreate must run first, because getGLSurfaceView below returns the view it
        // builds through onCreateView.
        super.onCreate(savedInstanceState);
        app = this;
        // Locks the game to landscape while still letting the sensor flip between the two
        // landscape directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getGLSurfaceView().setMultipleTouchEnabled(true);

        // Only the synchronous part of SDK setup is timed; work queued on the SDK thread can
        // finish after the log line below.
        initOnCreate(savedInstanceState);

        long endTime = System.currentTimeMillis(); // Get the end time
        long executionTime = endTime - startTime;
        Log.d(TAG, "onCreate Execution time: " + executionTime + " milliseconds");
    }

    private void asyncHandleNewIntent(final Intent intent) {
        // ZenSDK sees the intent first, then its deep link and push extras are extracted, all in
        // one queued task so the three steps keep that order.
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.onNewIntent(intent);
                handleIntentDataURL(intent);
                handleIntentExtra(intent);
            }
        });
    }

    protected void initOnCreate(Bundle savedInstanceState) {
        try {
            // ZenSDK is initialized before anything is queued on its thread, and the provider
            // setup task is queued ahead of the launch intent task; any failure is printed and the
            // activity carries on without the rest of this setup.
            ZenSDK.Initialize(this, this, this);
            ZenSDK.setFileProviderAuthority(getPackageName());
            JSZenSystemService.init(this);
            asyncRunOnCreateForSDK(savedInstanceState, getIntent());
            asyncHandleNewIntent(getIntent());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void asyncRunOnCreateForSDK(final Bundle savedInstanceState, final Intent intent) {
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                // Payment, tracking and social providers are registered before ZenSDK.onCreate so
                // the SDK's create step already has them.
                ZenSDK.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
                ZenSDK.AddTrackingProviders(CreateTrackingProviders());
                ZenSDK.AddSocialManagers(CreateSocialAdapter());
                ZenSDK.onCreate(savedInstanceState);
            }
        });
    }


    /**
     * Builds an enabled payment config with a single Google Play channel, marked selected,
     * carrying the app's public key and this device's Android ID.
     */
    protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = this;

        ZenPaymentChannelConfigGooglePlay googlePlayConfig = new ZenPaymentChannelConfigGooglePlay();
        googlePlayConfig.google_public_key = GameApplication.appConfig.androidPublicKey;
        googlePlayConfig.device_id = ZenSDK.getAndroidId();
        googlePlayConfig.selected = true;
        config.AddChannelConfig(googlePlayConfig);
        return config;
    }

    /**
     * Returns null when the package lookup fails or when the manifest has no meta-data bundle (the
     * resulting NullPointerException is caught), as well as when the key is absent.
     */
    private String getManifestMetaDataString(String name) {
        String output = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            output = ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return output;
    }


    private ITrackingProvider TryCreateAdjustTrackingProvider() {
        try {
            String appToken = getManifestMetaDataString("AdjustAppToken");
            // Adjust tracking is only enabled when the manifest holds a non-empty AdjustAppToken
            // and the app config has an event token; otherwise, or on any error, null tells the
            // caller to skip it.
            if (appToken != null && appToken.length() != 0 && GameApplication.appConfig.adjustEventToken != null) {
                return new AdjustTrackingProvider(this, GameApplication.appConfig.adjustEventToken, GameApplication.appConfig.adjustSecretKey);
            }
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Adjust comes first when available and Firebase is always added, so the list has one or two
     * entries.
     */
    private List<ITrackingProvider> CreateTrackingProviders() {
        List<ITrackingProvider> out = new ArrayList<ITrackingProvider>();
        ITrackingProvider adjustProvider = TryCreateAdjustTrackingProvider();
        if (adjustProvider != null) {
            out.add(adjustProvider);
        }
        out.add(new FirebaseTrackingProvider(this, ""));

        return out;
    }

    private List<ZenSocialSDKAdapter> CreateSocialAdapter() {

        List<ZenSocialSDKAdapter> out = new ArrayList<ZenSocialSDKAdapter>();
        // Returns a one-element list whose Facebook adapter is already initialized against this
        // activity.
        ZenSocialSDKAdapter adapter = new ZenSocialSDKFacebook();
        adapter.init(new ZenSocialSDKAdapterConfigFacebook(), this);
        out.add(adapter);
        return out;
    }

    @Override
    public void runOnJavaThread(Runnable r) {
        // Work that ZenGameListener asks to run on the Java thread is posted to the Android UI
        // thread.
        this.runOnUiThread(r);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565, no alpha, 16-bit depth, 8-bit stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "activity onStart");
        super.onStart();

        // The SDK's start hook is queued after the base callback returns and is not awaited;
        // errors on the SDK thread are printed rather than propagated.
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZenSDK.onStart();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "activity onStop");
        super.onStop();

        // Same pattern as onStart: the base onStop runs first, then ZenSDK.onStop is queued with
        // its errors printed.
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZenSDK.onStop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "activity onResume");
        super.onResume();
        // Extras and data are re-read on every resume on the UI thread; both handlers clear what
        // they consume, so an intent already handled adds nothing new.
        handleIntentExtra(this.getIntent());
        handleIntentDataURL(this.getIntent());
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "activity onResume cancelAllLocalNotificationsNew");

                // Pending local notifications are cancelled each time the game returns to the
                // foreground, before the SDK resumes.
                ZNativeUtil.cancelAllLocalNotificationsNew();
                ZenSDK.onResume();
            }
        });
    }

    @Override
    public void onPause() {
        Log.e(TAG, "activity onPause");
        super.onPause();

        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZenSDK.onPause();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result data is checked for an ACTION_VIEW deep link on the UI thread before the SDK
        // receives the result.
        handleIntentDataURL(data);

        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZenSDK.onActivityResult(requestCode, resultCode, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void beforeProcessTerminate() {
        // Process-exit cleanup is delegated to GameApplication with this activity.
        GameApplication.beforeProcessTerminate(this);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "activity onDestroy");
        super.onDestroy();

        // The process ends once the SDK has torn down, on the SDK thread after its destroy task.
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Termination below still runs when onDestory throws, since the catch only
                    // prints.
                    ZenSDK.onDestory();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Cocos2dxHelper.terminateProcess();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "activity onBackPressed");
        // The base onBackPressed is never called, so back handling is left entirely to ZenSDK.
        ZenSDK.AsyncRunOnSDKThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ZenSDK.onBackPressed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized with handleIntentDataURL because both run on the same intent from the UI thread
     * and from the SDK thread.
     */
    private synchronized void handleIntentExtra(Intent intent) {
        Log.e(TAG, "activity handleIntentExtra");
        if (intent == null) {
            Log.d(TAG, "intent is null");
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            Log.d(TAG, "Intent Extras is null");
            return;
        }

        try {

            // Every non-null extra is copied into the JSON object under its own key; null values
            // are dropped.
            JSONObject message = new JSONObject();
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object obj = bundle.get(key);
                if (obj != null) {
                    message.put(key, obj);
                }
            }

            // Notification extras are also exposed under their names without the "extra_" prefix
            if (message.has("extra_tid") && message.has("extra_notificationTime") && message.has("extra_launchTime") && message.has("extra_isLaunchFromThis")) {
                message.put("tid", message.get("extra_tid"));
                message.put("notificationTime", message.get("extra_notificationTime"));
                message.put("launchTime", message.get("extra_launchTime"));
                message.put("isLaunchFromThis", message.get("extra_isLaunchFromThis"));
            }

            // The message goes to the SDK and is stored as launch notification text even when it
            // holds none of the notification keys.
            ZenSDK.handleOpenPush(message);
            ZNativeUtil.setLaunchNotification(message.toString());

            // Clearing extras only after a successful pass keeps onResume from resending the same
            // push; if anything above throws, the extras stay and only the message is logged.
            intent.replaceExtras((Bundle) null);
        } catch (Throwable e) {
            if (e != null && e.getMessage() != null)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public synchronized boolean handleIntentDataURL(Intent intent) {
        Log.e(TAG, "activity handleIntentDataURL");

        // Adjust is given the activity's current intent data before the action check, so this runs
        // for every call, including non-VIEW intents.
        Adjust.appWillOpenUrl(this.getIntent().getData(), this.getApplicationContext());

        // Only ACTION_VIEW intents count as deep links; a null intent or any other action returns
        // false.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        }

        final boolean out = ZenSDK.handleOpenURLUri(intent.getData());
        Uri uri = intent.getData();
        if (uri != null) {
            String uriString = uri.getHost() + uri.getPath();
            ZenSDK.SetDeepLinkURL(uriString);
            // Clearing the data stops the same link being reported on the next resume; the return
            // value still comes from the SDK call made above.
            intent.setData(null);
        }
        return out;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to DetectTouchUtils before normal dispatch, and the base result
        // is returned unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx",ev);
        return super.dispatchTouchEvent(ev);
    }
}

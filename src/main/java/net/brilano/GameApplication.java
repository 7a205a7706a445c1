/*
 * Builds the game's application object, which starts several libraries and assembles a shared
 * configuration when the process starts. onCreate runs the steps in a fixed order: native audio
 * library, crash reporting, push notification token lookup, support SDK, launch-time file, and
 * finally the AppConfig stored in the static appConfig field before the superclass onCreate runs.
 * Several helpers write small timestamp files into the app's private files directory.
 * createAppConfig picks event tokens from a token.dat file when it holds usable JSON, and
 * otherwise falls back to a built-in table. The lock-screen and rewarded-video static hooks have
 * empty bodies.
 */
package net.brilano;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bytedance.R;
import com.peltavo.helpshift.HelpshiftManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.brilano.notification.FirebaseNotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;


public class GameApplication extends MultiDexApplication {
	private final static String TAG = "GameApplication";

    /**
     * Stays null until onCreate has run createAppConfig, so any reader that runs before that point
     * sees null.
     */
    static public AppConfig appConfig = null;
    /**
     * Set to true only when the native library loads without throwing, so callers can skip native
     * audio calls when loading failed.
     */
    static public boolean bFmodInited = false;

    /**
     * Fills a new Google Play AppConfig with resource ids, ad and SDK identifiers, and the
     * event-token map, then returns it without keeping a reference. onCreate assigns the result to
     * appConfig.
     */
    public AppConfig createAppConfig() {
        System.out.println("run start time createAppConfig");
		AppConfig ac = new AppConfig(getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
        ac.appNameResId = R.string.app_name;

        ac.facebookAppIdResId = com.peltavo.tripeaks.v4.and.R.string.facebook_app_id;
        ac.notificationIconId = com.peltavo.tripeaks.v4.and.R.drawable.notify_icon;
        ac.supportPayment = true;
        ac.admobId = "ca-app-pub-0000000000000000~0000000000";
        ac.admobBannerId = "";
        ac.soomlaKeyId = com.peltavo.tripeaks.v4.and.R.string.soomla_key;
        ac.supersonicId = "";
        ac.adjustEventToken = new HashMap<String, String>();
        // Event tokens from token.dat replace the built-in defaults when the file holds a non-empty JSON object
        boolean bReadTokenFromFileSucc = false;
        Map<String, String> adjustToken = new HashMap<String, String>();
        try {
            String filePath = GameApplication.this.getApplicationContext().getFilesDir().getAbsolutePath();
            // A missing token.dat raises FileNotFoundException, which the catch below absorbs, so
            // a first launch without the file uses the built-in tokens.
            BufferedReader br = new BufferedReader(new FileReader(new File(filePath + "/token.dat")));
            StringBuilder buf = new StringBuilder();
            String line;
            // Lines are joined without separators, so JSON spread over several lines still parses
            // as one string.
            while ((line = br.readLine()) != null) {
                buf.append(line);
            }
            br.close();

            String s = buf.toString();
            // An empty file skips parsing and keeps the defaults.
            if (s.length() > 0) {
                JSONObject obj = new JSONObject(s);
                // names() returns null for an empty object, so a file that holds only {} also
                // falls through to the defaults.
                JSONArray namesArray = obj.names();
				if (namesArray!=null) {
					for (int i = 0; i < namesArray.length(); i++) {
						String name = namesArray.getString(i);
						// getString throws if a name maps to null. The catch then leaves the flag
						// false, and any pairs already collected are ignored.
						String value = obj.getString(name);

						adjustToken.put(name, value);
					}
					bReadTokenFromFileSucc = true;
				} else {
					bReadTokenFromFileSucc = false;
				}
            } else {
                bReadTokenFromFileSucc = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The file's pairs are copied only on full success, so the map never mixes file tokens
        // with built-in ones. For example, a file holding {"Login":"x"} yields a map with that
        // single entry and none of the defaults.
        if (bReadTokenFromFileSucc) {
            for (String key : adjustToken.keySet()) {
                ac.adjustEventToken.put(key, adjustToken.get(key));
            }
        } else {
            // The built-in table is keyed by the event names the game reports. Each put adds a new
            // key, so the map ends with one entry per line.
            ac.adjustEventToken.put("NewRegister", "67pqe6");
            ac.adjustEventToken.put("Login", "twkekg");
            ac.adjustEventToken.put("clickFreeCoins", "nyiid9");
            ac.adjustEventToken.put("clickStarBox", "ox92ve");
            ac.adjustEventToken.put("undo", "qzug6m");
            ac.adjustEventToken.put("Purchased", "ymjw09");
            ac.adjustEventToken.put("Purchase_Today_For_Count", "ty9h9d");
            ac.adjustEventToken.put("Purchase_New_User_For_Count", "d0mn1u");
            ac.adjustEventToken.put("Payer_New_Cohort", "wbntr6");
            ac.adjustEventToken.put("usebooster", "2bqcef");
            ac.adjustEventToken.put("uselife", "xdia06");
            ac.adjustEventToken.put("usewild", "ff03zs");
            ac.adjustEventToken.put("buybooster", "bvmf4z");
            ac.adjustEventToken.put("buylife", "ie4g7u");
            ac.adjustEventToken.put("buywild", "qqsiek");
            ac.adjustEventToken.put("loginContinous3", "833o65");
            ac.adjustEventToken.put("adClick", "rg0w2b");
            ac.adjustEventToken.put("rvClick", "mwfo9p");

            ac.adjustEventToken.put("SubscripFirst_Android", "w91zni");
            ac.adjustEventToken.put("SubscripFree_Android", "tsilb6");
            ac.adjustEventToken.put("SubscripRenew_Android", "prx1b5");

            ac.adjustEventToken.put("usewild5", "lzmule");
            ac.adjustEventToken.put("buyplus5", "kuvjb7");
            ac.adjustEventToken.put("useplus", "884to9");
            ac.adjustEventToken.put("useplus22", "n0g9wu");

            ac.adjustEventToken.put("online40", "99qo5o");
            ac.adjustEventToken.put("WatchAdCount10", "hel1ie");
            ac.adjustEventToken.put("WatchAdCount11", "p88r09");
            ac.adjustEventToken.put("WatchAdCount12", "7qfl93");
            ac.adjustEventToken.put("buy_piggy_bank", "midair");
            ac.adjustEventToken.put("WatchAdCount13", "kx7i5w");
            ac.adjustEventToken.put("ClickRvCount2", "rrbvfq");
            ac.adjustEventToken.put("login2d", "2q6cit");
            ac.adjustEventToken.put("login3d", "25ogbl");
            ac.adjustEventToken.put("login4d", "ctrth0");
            ac.adjustEventToken.put("login5d", "1un56t");
            ac.adjustEventToken.put("login6d", "3zzogz");
            ac.adjustEventToken.put("login7d", "flojzq");
            ac.adjustEventToken.put("login14d", "814acm");
            ac.adjustEventToken.put("login30d", "v1qocu");
            ac.adjustEventToken.put("use102booster3", "nbcli7");

            ac.adjustEventToken.put("use102booster4", "a16119");
            ac.adjustEventToken.put("use103booster3", "68c9ap");
            ac.adjustEventToken.put("Purchase", "u5yzuz");
            ac.adjustEventToken.put("PurchaseRevenue", "lvx9os");
            ac.adjustEventToken.put("usewild6", "fh4ewg");
            ac.adjustEventToken.put("DataFromSoomla", "hdzgv8");
            ac.adjustEventToken.put("CostCoin51500", "aze2y9");
            ac.adjustEventToken.put("CostCoin47500", "yr93gz");
            ac.adjustEventToken.put("CostCoin44000", "lmnw8h");
            ac.adjustEventToken.put("CostCoin40000", "pxho32");
            ac.adjustEventToken.put("Reward_Video_Times", "w1go93");
            ac.adjustEventToken.put("WatchAdCount2", "di2ym6");
            ac.adjustEventToken.put("TotalRound100", "kmnpm9");
            ac.adjustEventToken.put("enterlevel", "ir3ddz");
            ac.adjustEventToken.put("CostCoin22000", "5w1j84");
            ac.adjustEventToken.put("CostCoin35000", "rap2o0");
            ac.adjustEventToken.put("CostCoin37000", "48xzks");
            ac.adjustEventToken.put("CostCoin30000", "p95myl");


            ac.adjustEventToken.put("Level86Achieved", "tpaz74");
            ac.adjustEventToken.put("Level76Achieved", "d1bxx1");
            ac.adjustEventToken.put("Level750Achieved", "p66ujj");
            ac.adjustEventToken.put("Level71Achieved", "xl2rud");
            ac.adjustEventToken.put("Level66Achieved", "902gfa");
            ac.adjustEventToken.put("Level500Achieved", "1r2p2z");
            ac.adjustEventToken.put("Level5000Achieved", "4zytxg");
            ac.adjustEventToken.put("Level45Achieved", "eppgpl");
            ac.adjustEventToken.put("Level40Achieved", "e8iu9j");
            ac.adjustEventToken.put("Level4000Achieved", "t65wxu");
            ac.adjustEventToken.put("Level3Achieved", "ki8ejd");
            ac.adjustEventToken.put("Level362Achieved", "li7osd");
            ac.adjustEventToken.put("Level34Achieved", "sics2p");
            ac.adjustEventToken.put("Level33Achieved", "py085v");
            ac.adjustEventToken.put("Level32Achieved", "qj1jwg");
            ac.adjustEventToken.put("Level31Achieved", "43pbjx");
            ac.adjustEventToken.put("Level3000Achieved", "m0mys9");
            ac.adjustEventToken.put("Level27Achieved", "pzegyx");
            ac.adjustEventToken.put("Level226Achieved", "tbnl9t");
            ac.adjustEventToken.put("Level218Achieved", "jli2co");
            ac.adjustEventToken.put("Level2000Achieved", "xjfhhf");
            ac.adjustEventToken.put("Level18Achieved", "mru53b");
            ac.adjustEventToken.put("Level186Achieved", "yucrxf");
            ac.adjustEventToken.put("Level17Achieved", "j74esh");
            ac.adjustEventToken.put("Level1500Achieved", "2wl9y5");
            ac.adjustEventToken.put("Level146Achieved", "p6dedd");
            ac.adjustEventToken.put("Level14Achieved", "w1axvo");
            ac.adjustEventToken.put("Level106Achieved", "bbn0oz");
            ac.adjustEventToken.put("Level105Achieved", "9u5h6r");
            ac.adjustEventToken.put("Level1000Achieved", "xs6xo0");

            ac.adjustEventToken.put("enterLevelTimes35", "no9zop");
            ac.adjustEventToken.put("replaylevel", "6wtc4v");

            ac.adjustEventToken.put("TapJoyPurchased", "fh71cp");
            ac.adjustEventToken.put("buy_gold_pass", "rimhps");
            ac.adjustEventToken.put("buy_packages_2", "laba63");
            ac.adjustEventToken.put("buy_packages_6", "niztdf");
            ac.adjustEventToken.put("buy_sub_quater", "8iygxc");
            ac.adjustEventToken.put("buy_sub_year", "paxu27");
        }
        ac.adjustSecretKey = "0,0,0,0,0";
        ac.talkingDataId = "";
        ac.androidPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArTR4nnHawjfP36VUDTgO5h579i1+nTRa5kPwTPuleBmTUAmeNwqTIgVWSPv9VQpGGO4PmE5+6ftgk5UyKZuvjz6eJ8UcVPkNBRqgx0g1R0CvMa5xS6ayv/+y18GZ8TDzJ+M70NUlRGWKPp1LQOBGEcNuTraNC2X4sA2JJ0GiIEh+2MN6jtOq/88VkmZXZ5iOtlkTe26tCcXGENHimbexb++hcXii9KiKC2O3RWWRhHs8q6pi4Iiz7AC9rH8krzb1E2uB1J3iPTDQHvzXJlZ7OB5ZJ39yRDoDxsh5oYMKpAtvAsmxiAPJlhrt+8CfLCf9bphiQeWlQNSAjfrol82jNwIDAQAB";

        return ac;
    }

    /**
     * Overwrites the launchTime file in the private files directory with the current epoch time in
     * milliseconds as decimal text. Failures are printed and do not stop startup.
     */
    protected void recordLaunchTime() {
	    long nowTime = (new Date()).getTime();
        String strNowTime = String.valueOf(nowTime);
        String filePath = GameApplication.this.getApplicationContext().getFilesDir().getAbsolutePath();
        File file = new File(filePath, "launchTime");
        try {
            // createNewFile returns false if the file already exists. The stream opened next
            // truncates it either way, so only the latest launch time is kept.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which is fine here because the text holds
        // only ASCII digits.
        byte[] bytes = strNowTime.getBytes();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes, 0, bytes.length);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("run start time GameApplication onCreate: " + filePath);

    }

    /**
     * System.loadLibrary reports a missing or incompatible native library as UnsatisfiedLinkError,
     * an Error rather than an Exception, which is why Throwable is caught.
     */
    protected void initFmod() {
        try {
            System.loadLibrary("fmod");
            bFmodInited = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures Bugly crash reporting with a callback that marks each crash in crash.log. The app
     * id is read from manifest meta-data under buglyId.
     */
    protected void initBugly() {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            // The callback runs while a crash is being handled, so it only writes a timestamp and
            // catches everything itself to avoid failing inside the crash path.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                               String errorMessage, String errorStack) {
                    try {
                        // Mode 0 is MODE_PRIVATE, which truncates crash.log, so the file holds
                        // only the most recent crash time.
                        FileOutputStream out = GameApplication.this.openFileOutput(
                                "crash.log", 0);
                        OutputStreamWriter writer = new OutputStreamWriter(
                                out);
                        writer.write("" + System.currentTimeMillis());
                        writer.flush();
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty array adds no extra data to the report.
                    return new byte[0];
                }

            });

            // The final false disables the SDK's debug mode. If buglyId is absent,
            // getManifestMetaDataString returns null and that null is passed on as is.
            CrashReport.initCrashReport(this, getManifestMetaDataString("buglyId"), false, strategy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the Firebase helper for the device token and instance id. The helper performs the
     * lookups, and any throwable is printed so startup continues.
     */
    protected void initPushNotification() {
        try {
            FirebaseNotificationHelper.retrieveDeviceToken(getApplicationContext());
            FirebaseNotificationHelper.retrieveInstanceId(getApplicationContext());
		} catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The app id and domain come from string resources. A failing init is only logged, leaving
     * support features unavailable.
     */
    public void initHelpShift(){
        Log.d(TAG, "initHelpShift");
        try {
            HelpshiftManager.initSDK(this,getString(com.peltavo.tripeaks.v4.and.R.string.help_shift_app_id),getString(com.peltavo.tripeaks.v4.and.R.string.help_shift_domain));
        }catch (Exception e){
            Log.d(TAG, "init HelpSift Failed!");
        }

    }

    /**
     * Checks whether reg_record.txt exists under the bugly directory and, if so, writes the
     * current time to crash.log in the same format the crash callback uses. Any error is printed
     * and ignored.
     */
    protected void recordIfCrashLasttime() {
        try {
            // getDir creates the directory when it is missing, so a fresh install reaches the
            // exists check with an empty directory and writes nothing.
            File dir = getDir("bugly", 0);
            File regRecord = new File(dir, "reg_record.txt");

            if (regRecord.exists()) {
                FileOutputStream out = this.openFileOutput(
                        "crash.log", 0);
                OutputStreamWriter writer = new OutputStreamWriter(
                        out);
                writer.write("" + System.currentTimeMillis());
                writer.flush();
                writer.close();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Reads one string from the manifest's application meta-data. It returns null when the package
	 * lookup fails, when the app declares no meta-data (metaData is null, caught as
	 * NullPointerException), or when the key is absent.
	 */
	private String getManifestMetaDataString(String key) {
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metadata = applicationInfo.metaData;
			return metadata.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}

    /**
     * MultiDex.install must run here, before classes from secondary dex files are loaded. It comes
     * after super.attachBaseContext because it needs the base context to be attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * onCreate runs the library setup before createAppConfig, so those init steps cannot read
     * appConfig and see null if they try.
     */
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lnet/brilano/GameApplication;->onCreate()V");
		// This hook runs before any of the app's own setup, so its code sees the application
		// before the libraries are initialised.
		DexBridge.appClassOnCreateBefore(this);

        initFmod();
        initBugly();
        initPushNotification();
        initHelpShift();
        // The launch time is written on every process start, including restarts after a crash.
        recordLaunchTime();
        appConfig = createAppConfig();
        // The superclass onCreate runs last, after appConfig is set.
        super.onCreate();
		Log.e("Solitaire World", "App onCreate");
    }

    /**
     * Has an empty body, so calls made through this static entry point do nothing.
     */
    public static void InitLockScreen(Activity context) {

    }

    public static void InitRewardedVideo(Activity context) {

    }

    public static void beforeProcessTerminate(Activity context) {

    }

    /**
     * Always returns false, so callers that check it before using lock-screen features never
     * enable them.
     */
    public static boolean isLockScreenConfigValid() {
        return false;
    }

    /**
     * Both lock-screen setters below have empty bodies. The enabled flag is not stored anywhere,
     * and showing the settings does nothing.
     */
    public static void setLockScreenEnabled(boolean enabled) {

    }

    public static void showLockScreenSetting() {

    }

}

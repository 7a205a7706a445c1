/*
 * Ties the base banner state machine to a Google Mobile Ads AdView of a fixed 320x50 size. The
 * view is attached to the activity's content on show and detached on hide. The constructor starts
 * a first load at once and schedules a repeating bounce-in animation on the main thread. SDK load
 * results come in through onAdLoaded, which feeds the base adDidLoaded. A load that lands while
 * the base state is still initial is reported but leaves the slot not ready, so
 * cacheAdBannerInterface must run before a show can succeed.
 */
package com.peltavo.newads.AdChannelBannerItems;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Map;

public class AdChannelBannerItemAdmob extends AdChannelBannerItem {

    public static Map<Class<? extends MediationAdapter>, Bundle> networkExtrasBundleMap = new HashMap<>();

    private String TAG = "newAds AdChannelItemAdmob";
    private String[] mErrorDesc = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST",
            "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL" };

    private AdView mBannerView = null;
    private YoYo.YoYoString mAnimationRope = null;
    private Runnable mAnimTask = null;
    // Runs mAnimTask on the UI thread; hiding the banner takes the task off it, showing puts it back.
    private final Handler mAnimHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity = null;

    // 1 places the banner at the top, anything else at the bottom
    private int mBannerPos = 0;

    /**
     * Seconds between animation replays, multiplied by 1000 for the Handler delay, so 120 gives
     * 120000 ms.
     */
    private static int mAdAnimInterval = 120;

    public AdChannelBannerItemAdmob(Activity activity, String channelName, final String unitId) {
        super(channelName, unitId);

        mActivity = activity;

        mBannerView = new AdView(activity);
        mBannerView.setAdListener(this);
        mBannerView.setAdSize(new AdSize(320, 50));
        mBannerView.setAdUnitId(unitId);
        mBannerView.setBackgroundColor(Color.TRANSPARENT);


        loadBannerAd();

        // Stops any animation still running, plays a one-second BounceInLeft on the banner, then
        // posts itself again, so it keeps repeating until it is removed from mAnimHandler.
        mAnimTask = new Runnable() {
            public void run() {
                if(mAnimationRope != null) {
                    mAnimationRope.stop(true);
                }
                mAnimationRope = YoYo.with(Techniques.BounceInLeft)
                        .duration(1000)
                        .playOn(mBannerView);
                mAnimHandler.postDelayed(mAnimTask, mAdAnimInterval*1000);
            }
        };
        // The first replay is scheduled here, before any show, and showAdBannerImp restarts this
        // timer from zero.
        mAnimHandler.postDelayed(mAnimTask, mAdAnimInterval*1000);
    }

    private Rect getDisplaySize() {
        int w = mActivity.getWindow().getDecorView().getWidth();
        int h = mActivity.getWindow().getDecorView().getHeight();
        return new Rect(0, 0, w, h);
    }

    public boolean cacheAdBannerImp() {
        loadBannerAd();
        return true;
    }

    public void loadBannerAd() {
        mBannerView.loadAd(new AdRequest.Builder().build());
    }


    private void setPosition(boolean isLandscape) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Rect display = getDisplaySize();
        // In landscape the display's height and width trade places. For a bottom banner the layout
        // height is twice the display extent minus the banner's pixel height: a 1920 px tall
        // display with a 150 px banner gives 3690.
        int width = isLandscape ? display.height() : display.width();
        int height = isLandscape ? display.width()*2-mBannerView.getAdSize().
                getHeightInPixels(mActivity) : display.height()*2-mBannerView.getAdSize().
                getHeightInPixels(mActivity);
        // A top banner is laid out at exactly its own pixel height.
        if(mBannerPos == 1) {
            height = mBannerView.getAdSize().getHeightInPixels(mActivity);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if(mBannerPos == 1) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        // addContentView fails if the view already has a parent, and here the error is only
        // printed. For this reason hide detaches the view and mBannerAdShowing blocks repeated
        // shows.
        try {
            mActivity.addContentView(mBannerView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from a show until the next hide, which keeps the view from being added to the content
     * twice.
     */
    private boolean mBannerAdShowing = false;

    public boolean showAdBannerImp() {
        if(mBannerAdShowing) return true;
        mBannerAdShowing = true;
        ZenLog.print(TAG, "[" + getUnitId() + "] the banner ad will be shown");
        // The banner is always positioned as if the screen were in portrait.
        setPosition(false);
        mBannerView.setVisibility(View.VISIBLE);
        // Removing the task before posting it restarts the timer, so the first replay comes a full
        // interval after the show.
        mAnimHandler.removeCallbacks(mAnimTask);
        mAnimHandler.postDelayed(mAnimTask, mAdAnimInterval*1000);
        return true;
    }

    public boolean hideAdBannerImp() {
        mBannerAdShowing = false;
        // Replays stop before the view is detached, so the task does not keep animating a view
        // that has been removed.
        mAnimHandler.removeCallbacks(mAnimTask);
        hideBannerImplementation();
        return true;
    }

    private void hideBannerImplementation() {
        mBannerView.setVisibility(View.GONE);
        // Detaching from the parent lets a later show add the same view again.
        ViewGroup parentViewGroup = (ViewGroup) mBannerView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(mBannerView);
        }
    }

    @Override
    public void onAdLoaded() {
        ZenLog.print(TAG, getChannelName() + ": [" + getUnitId() + "] [onAdLoaded] isLoaded: ");
        super.adDidLoaded();
    }
}

/*
 * Runs one banner ad slot as a small state machine over AD_STATE. The public cache, show and hide
 * calls are checked against that state before they hand off to the *Imp hooks, which return false
 * here. The call order is: cacheAdBannerInterface moves the slot from initial to loading, an SDK
 * load callback reaching adDidLoaded makes it ready, and then show and hide switch it between
 * showing and ready.
 */
package com.peltavo.newads.AdChannelBannerItems;

import com.google.android.gms.ads.AdListener;
import com.peltavo.newads.AdsManager;
import com.brilano.types.AD_STATE;

public class AdChannelBannerItem extends AdListener implements AdChannelBannerItemInterface {
    private static String TAG = "newAds AdChannelBannerItem";

    protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

    private String mChannelName  = null;
    private String mUnitId = null;

    public AdChannelBannerItem(String channelName, String unitId) {
        mChannelName = channelName;
        mUnitId = unitId;
    }

    public String getChannelName() {
        return mChannelName;
    }
    public String getUnitId() {
        return mUnitId;
    }

    @Override
    public boolean isReady() {
        return m_adState == AD_STATE.AD_STATE_READY;
    }

    public void reset() {
        m_adState = AD_STATE.AD_STATE_INITIAL;
    }

    public boolean cacheAdBannerImp() {
        return false;
    }

    public boolean showAdBannerImp() {
        return false;
    }

    public boolean hideAdBannerImp() {
        return false;
    }


    @Override
    public boolean cacheAdBannerInterface() {
        // Only an initial slot starts a load, so a second call while loading, ready or showing
        // returns false without reaching the hook.
        if (m_adState == AD_STATE.AD_STATE_INITIAL) {
            m_adState = AD_STATE.AD_STATE_LOADING;
            return cacheAdBannerImp();
        }
        return false;
    }

    @Override
    public boolean showAdBannerInterface() {
        if (isReady()) {
            m_adState = AD_STATE.AD_STATE_SHOWING;
            return showAdBannerImp();
        }
        return false;
    }

    @Override
    public boolean hideAdBannerInterface() {
        if(m_adState == AD_STATE.AD_STATE_SHOWING) {
            m_adState = AD_STATE.AD_STATE_READY;
        }
        // The hook runs even when nothing was showing, so an override must cope with a hide in any
        // state.
        return hideAdBannerImp();
    }

    public void adDidLoaded() {
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adDidLoaded", "");
        // The callback is forwarded to AdsManager first, but the state only moves on from loading,
        // so a load that finishes while the slot is initial does not make it ready.
        if (m_adState == AD_STATE.AD_STATE_LOADING) {
            m_adState = AD_STATE.AD_STATE_READY;
        }
    }

    public void adLoadFailed(String err) {
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adLoadFailed", err);
        // Going back to initial is what lets a later cacheAdBannerInterface call try the load
        // again.
        reset();
    }
}

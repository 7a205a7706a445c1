/*
 * Holds the activity, channel name and unit id that a concrete ad channel item is built with, and
 * supplies the shared getters.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.peltavo.newads.AdChannelItemInterface;

public abstract class AdChannelItem implements AdChannelItemInterface
{
    private String mChannelName = null;
    private String mUnitId = null;
    private Activity mActivity = null;

    public AdChannelItem(Activity activity, String channelName, String unitId)
    {
        mChannelName = channelName;
        mUnitId = unitId;
        mActivity = activity;
    }

    /**
     * The pause, resume and destroy hooks do nothing here, so a subclass that must react to the
     * activity lifecycle has to override them.
     */
    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public String getChannelName()
    {
        return mChannelName;
    }

    @Override
    public String getUnitId()
    {
        return mUnitId;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

}

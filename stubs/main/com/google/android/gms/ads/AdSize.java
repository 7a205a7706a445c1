// Stand-in for a Google Mobile Ads banner size (com.google.android.gms.ads): width and height
// in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}

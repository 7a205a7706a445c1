// Stand-in for an Amazon ad size (com.amazon.device.ads): width, height and slot id; DTBVideo
// is the video slot the MAX items ask a bid for.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int mWidth;
    private final int mHeight;
    private final String mSlotUUID;

    DTBAdSize(int width, int height, String slotUUID) {
        mWidth = width;
        mHeight = height;
        mSlotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight + " " + mSlotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}

// Stand-in for the Play In-App Review API (com.google.android.play.core.review): the review flow
// completes as the real one does, and, as with the real one, the store decides whether anything
// shows; here nothing does.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "PlayReview";
    private final Context mContext;

    ReviewManager(Context context) {
        mContext = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d(TAG, "requestReviewFlow: " + mContext.getPackageName());
        return Tasks.forResult(new ReviewInfo(mContext.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d(TAG, "launchReviewFlow: " + reviewInfo.mPackageName + " in " + activity + "; the store shows nothing");
        return Tasks.forResult(null);
    }
}

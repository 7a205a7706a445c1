// Stand-in for the Play In-App Review API (com.google.android.play.core.review): the permission
// to show one review flow, got from ReviewManager.requestReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    final String mPackageName;

    ReviewInfo(String packageName) {
        mPackageName = packageName;
    }
}

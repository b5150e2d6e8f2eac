// Stand-in for Play's in-app review manager (a store service, not rebuilt here): requesting completes
// with a ReviewInfo, launching completes; each step is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("InAppReview", "review flow requested");
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("InAppReview", "review flow launched");
        return new Task<>(null);
    }
}

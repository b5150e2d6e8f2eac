// Stand-in for Play's in-app review manager (a store service, not rebuilt here): requesting completes
// with a ReviewInfo, launching completes; each step is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.d.e_2;

public class b_2 {
    public e_2<ReviewInfo> a() {
        Log.i("InAppReview", "review flow requested");
        return new e_2<>(new ReviewInfo());
    }

    public e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        Log.i("InAppReview", "review flow launched");
        return new e_2<>(null);
    }
}

/*
 * Holds at most one app-open ad for a second ad unit and shows it over the activity most recently
 * started or resumed. Construction registers this object for the App's activity callbacks and for
 * process lifecycle events, and starts with adShowing false. showAdIfAvailable shows the held ad
 * when none from this instance is on screen, or else requests one. Dismissing the ad clears it and
 * immediately loads the next. Unlike AppOpenManagerResume, adShowing here is a per-instance field.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.App;

public class AppOpenManagerResume2 implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID_2";
    private Activity currentActivity;

    /**
     * Per instance: true from onAdShowedFullScreenContent until onAdDismissedFullScreenContent,
     * and it blocks new shows meanwhile.
     */
    private boolean adShowing;
    private final App app;

    public AppOpenManagerResume2(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        // Process-level ON_START arrives through AppOpenManagerResume2_LifecycleAdapter each time
        // the app returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adShowing = false;
    }

    /**
     * The result tells the caller whether show was invoked; on false the ad was either missing or
     * already showing, and loadAd was called, which returns early if an ad is held.
     */
    public boolean showAdIfAvailable() {

        if (!adShowing && isAdAvailable()) {

            Log.e("AdsTest453","Will show ad.   resume");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManagerResume2.this.appOpenAd = null;
                            adShowing = false;
                            // Reloads after dismissal so the next return to the foreground can
                            // show an ad.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Drops the ad without requesting another and leaves adShowing
                            // untouched; loading resumes on the next showAdIfAvailable.
                            AppOpenManagerResume2.this.appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            adShowing = true;
                        }

                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shows on the last started or resumed activity, which is null after that activity is
            // destroyed.
            appOpenAd.show(currentActivity);

            return true;
        } else {

            Log.e("AdsTest453","On test.");

            loadAd();

            // Ad not ready.
            return false;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the matching activity clears the reference, so destroying a background activity
        // leaves the foreground one in place.
        if (currentActivity == activity)
            currentActivity = null;
    }

    /**
     * LifecycleObserver method that logs when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.e("TestNewAds123", "onStart");

    }

    /**
     * Non-null exactly while an unused ad is held; loadAd and showAdIfAvailable both test it
     * through isAdAvailable.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Request an ad.
     */
    public void loadAd() {
        Log.e("AdsLoaded123", "start");
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        Log.e("AdsLoaded123", "start2");

        // No in-flight flag is kept, so overlapping calls each send a request and the last
        // onAdLoaded to run replaces appOpenAd.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);

                        AppOpenManagerResume2.this.appOpenAd = ad;
                        Log.e("AdsLoaded123","ggggg");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        // On failure appOpenAd stays null, and a later showAdIfAvailable call
                        // triggers another request.
                        Log.e("AdsLoaded123","error: " + loadAdError.toString());
                    }
                };
        AdRequest request = createAdRequest();
        // The application context and portrait orientation are passed, so loading does not depend
        // on any activity.
        AppOpenAd.load(
                app, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        Log.e("AdsLoaded123", "end");

    }

    /** Creates and returns ad request. */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method that checks if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
}

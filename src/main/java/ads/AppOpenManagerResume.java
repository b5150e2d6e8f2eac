/*
 * Keeps at most one app-open ad loaded and shows it on the activity most recently started or
 * resumed. The constructor registers for activity callbacks on the App and for process lifecycle
 * events, so currentActivity stays current and onStart logs each move to the foreground.
 * showAdIfAvailable shows a held ad unless one is already on screen, and otherwise starts a load.
 * A dismissed ad is dropped and a replacement is loaded at once. adShowing is static, so it is
 * shared by every instance of this class.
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

public class AppOpenManagerResume implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private final App app;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Static, so a showing ad from any instance blocks showAdIfAvailable in all of them; set when
     * the ad appears and cleared on dismissal.
     */
    private static boolean adShowing;
    public AppOpenManagerResume(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner reports ON_START when the app as a whole comes to the foreground,
        // not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns true only when a show was started; false means nothing was shown and loadAd was
     * called, which returns early if an ad is held but adShowing blocked the show.
     */
    public boolean showAdIfAvailable() {

        if (!adShowing && isAdAvailable()) {

            Log.e("AdsTest453", "Will show ad.   resume");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManagerResume.this.appOpenAd = null;
                            adShowing = false;
                            // Reloading right after dismissal keeps an ad ready for the next call.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show drops the ad without reloading and leaves adShowing as
                            // it was; the next showAdIfAvailable call requests a new ad.
                            AppOpenManagerResume.this.appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adShowing = true;
                        }
                    };


            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is the last started or resumed activity, or null after that activity
            // is destroyed.
            appOpenAd.show(currentActivity);

            return true;
        } else {

            Log.e("AdsTest453", "On test.");

            loadAd();

            // Ad not ready.
            return false;
        }


    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears only when the destroyed activity is the current one, so finishing an older
        // activity after a newer one started keeps the newer reference.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.e("TestNewAds123", "onStart");
    }

    /**
     * Null means no ad is held; set by onAdLoaded and cleared on dismissal or a failed show.
     */
    private AppOpenAd appOpenAd = null;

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

        // isAdAvailable only checks for a held ad, so a call while an earlier request is still
        // pending starts another one, and whichever onAdLoaded runs last sets appOpenAd.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        AppOpenManagerResume.this.appOpenAd = ad;
                        Log.e("AdsLoaded123", "ggggg");

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves appOpenAd null, so the next showAdIfAvailable or
                        // loadAd call retries.
                        Log.e("AdsLoaded123", "error: " + loadAdError.toString());
                    }
                };

        AdRequest request = createAdRequest();

        // Loads in portrait orientation with the application context, so the request holds no
        // activity.
        AppOpenAd.load(
                app, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        Log.e("AdsLoaded123", "end");
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
}

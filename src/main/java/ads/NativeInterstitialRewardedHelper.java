/*
 * Manages one rewarded native interstitial shown in the view native_interstitial_rewarded and
 * loaded with a fixed ad unit id. The view is fetched and given its event listener once, on the
 * first load, and is reused for every load after. The listener hears of ready, open and hide
 * events. A failure only resets loading and writes a log line, with no listener call.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class NativeInterstitialRewardedHelper {

    public Activity activity = null;

    AdMobNativeOnResume2 nativeInterstitial;

    public boolean loading = false;

    public NativeInterstitialRewardedHelper(Activity activity) {
        this.activity = activity;
    }

    public interface InterstitialRewardedListener {
        void onLoaded();

        void onClosed();

        void onOpened();
    }

    InterstitialRewardedListener listener;

    /**
     * The callbacks call this listener directly, so set it before requestAd or showIfReady.
     */
    public void setListener(InterstitialRewardedListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        loadAd();
    }

    /**
     * Returns true right after showing a ready ad; a false result means a new load was started,
     * and onLoaded reports it if it succeeds.
     */
    public boolean showIfReady(Activity activity, String placement) {
        if (showIfLoaded()) {
            return true;
        }
        return false;
    }

    private void loadAd() {
        // Without an activity no load starts, so showIfReady keeps returning false.
        if (activity != null) {
            if (nativeInterstitial == null) {
                nativeInterstitial = activity.findViewById(R.id.native_interstitial_rewarded);
                nativeInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume2.AdEventListener() {
                    @Override
                    public void onAdFailedToLoad2() {
                        loading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");
                    }

                    @Override
                    public void onAdReady() {
                        Log.e("interstitialRewarded123", "native int loaded: ");
                        loading = false;
                        listener.onLoaded();
                    }

                    @Override
                    public void onAdHidden() {
                        listener.onClosed();
                        Log.e("interstitialTest123", "onInterstitialClosed: 123 ");
                    }

                    @Override
                    public void onAdOpened2() {
                        listener.onOpened();
                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
            loading = true;
            nativeInterstitial.loadAd2(activity, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID");
        }
    }

    private boolean showIfLoaded() {
        if (nativeInterstitial != null && nativeInterstitial.isAdReady()) {
            nativeInterstitial.showAd();
            return true;
        }
        loadAd();
        return false;
    }


}

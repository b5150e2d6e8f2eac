/*
 * Loads and shows a full-screen native ad held by the view native_on_resume2, using a fixed ad
 * unit id. The view and its event listener are set up on the first load and kept for every later
 * load. Ready, open and hide events are passed on to the OnResume2Listener. A failed load only
 * clears loading and logs.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class NativeOnResume2Helper {

    public Activity activity = null;

    AdMobNativeOnResume2 nativeOnResume;

    public boolean loading = false;

    public NativeOnResume2Helper(Activity activity) {
        this.activity = activity;
    }

    public interface OnResume2Listener {
        void onLoaded();

        void onClosed();

        void onOpened();
    }

    OnResume2Listener listener;

    /**
     * Required before any load completes, since the callbacks call the listener without checking
     * for null.
     */
    public void setListener(OnResume2Listener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        loadAd();
    }

    /**
     * Shows the ad if it is ready and returns true; if not, it starts another load and returns
     * false.
     */
    public boolean showIfReady(Activity activity, String placement) {
        if (showIfLoaded()) {
            return true;
        }
        return false;
    }

    private void loadAd() {
        if (activity != null) {
            if (nativeOnResume == null) {
                nativeOnResume = activity.findViewById(R.id.native_on_resume2);
                nativeOnResume.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume2.AdEventListener() {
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
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdOpened2() {
                        listener.onOpened();
                    }
                });
            }
            // Set for each load call, including one issued while a previous load is still running.
            loading = true;
            nativeOnResume.loadAd2(activity, "YOUR_ON_RESUME_2_AD_UNIT_ID");
        }
    }

    private boolean showIfLoaded() {
        if (nativeOnResume != null && nativeOnResume.isAdReady()) {
            nativeOnResume.showAd();
            return true;
        }
        loadAd();
        return false;
    }


}

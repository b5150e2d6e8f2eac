/*
 * Handles a full-screen native ad in the view native_on_resume, using a fixed ad unit id. The
 * first load looks up the view and installs an event listener. Later loads reuse both and call
 * loadAd2 again. The OnResumeListener receives ready, open and hide events; on failure, loading is
 * cleared and a log line is written, with no listener call.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class NativeOnResumeHelper {

    public Activity activity = null;

    AdMobNativeOnResume2 nativeOnResume;

    public boolean loading = false;

    public NativeOnResumeHelper(Activity activity) {
        this.activity = activity;
    }

    public interface OnResumeListener {
        void onLoaded();

        void onClosed();

        void onOpened();
    }

    OnResumeListener listener;

    /**
     * Set this before loading starts, because the view callbacks invoke the listener without a
     * null check.
     */
    public void setListener(OnResumeListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        loadAd();
    }

    /**
     * True means a ready ad was just shown; false means none was ready and a new load has been
     * started.
     */
    public boolean showIfReady(Activity activity, String placement) {
        if (showIfLoaded()) {
            return true;
        }
        return false;
    }

    private void loadAd() {
        // A null activity leaves the view unset, so nothing loads and showIfReady returns false.
        if (activity != null) {
            if (nativeOnResume == null) {
                nativeOnResume = activity.findViewById(R.id.native_on_resume);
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
                    public void onAdOpened2() {
                        listener.onOpened();
                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
            loading = true;
            nativeOnResume.loadAd2(activity, "YOUR_ON_RESUME_AD_UNIT_ID");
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

/*
 * Drives a second full-screen native interstitial, bound to its own view in the activity layout
 * and to the ad unit id given to the constructor. The first load finds that view and attaches one
 * event listener. Later loads only set loading to true and call loadAd2 again. Ready, failure,
 * open and hide events reach the FullScreenListener2, and loading turns false on ready or failure.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class NativeFullScreenInterstitialHelper2 {
    public Activity activity = null;
    public boolean loading = false;
    public String adUnitId = "";
    AdMobNativeOnResume2 nativeInterstitial;
    public NativeFullScreenInterstitialHelper2(Activity activity, String adUnitId){
        this.activity = activity;
        this.adUnitId = adUnitId;
    }
    /**
     * Throws if called before any load, because the view is found only by loadInterstitial.
     */
    public void closeInterstitial() {
        nativeInterstitial.hideAd();
    }

    public interface FullScreenListener2{
        void onLoaded();
        void onClosed();
        void onOpened();
        void onFailed();
    }
    FullScreenListener2 listener;
    /**
     * Register before requesting; the view callbacks use the listener directly and would fail on
     * null.
     */
    public void setListener(FullScreenListener2 listener){
        this.listener = listener;
    }
    public void requestInterstitial() {
        loadInterstitial();
    }
    /**
     * True when an ad was ready and is now shown; false means a fresh load was started, and
     * onLoaded tells the caller when to try again.
     */
    public boolean showIfReady(Activity activity, String placement){
        if(showIfLoaded()){
            return true;
        }
        return false;
    }

    private void loadInterstitial(){
        // A null activity makes loading a no-op.
        if(activity != null) {
            if(nativeInterstitial == null){
                nativeInterstitial = activity.findViewById(R.id.native_fullscreen_interstitial2);
                nativeInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume2.AdEventListener() {
                    @Override
                    public void onAdFailedToLoad2() {
                        loading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");
                        listener.onFailed();
                    }

                    @Override
                    public void onAdReady() {
                        Log.e("interstitialTest123", "native int loaded: ");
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
            nativeInterstitial.loadAd2(activity, adUnitId);
        }
    }

    private boolean showIfLoaded(){
        if(nativeInterstitial != null && nativeInterstitial.isAdReady()){
            nativeInterstitial.showAd();
            return true;
        }
        loadInterstitial();
        return false;
    }


}

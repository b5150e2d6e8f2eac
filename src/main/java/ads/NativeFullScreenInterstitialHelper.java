/*
 * Loads and shows a full-screen native interstitial held in a view of the activity's layout. The
 * view is looked up and given an event listener on the first load only. Every later load reuses it
 * and calls loadAd2 with the ad unit id passed to the constructor. View events are forwarded to
 * the FullScreenListener, and interstitialLoading tracks whether a load is in flight.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.R;

public class NativeFullScreenInterstitialHelper {
    public Activity activity = null;
    public boolean interstitialLoading = false;
    public String adUnitId = "";
    AdMobNativeOnResume2 nativeInterstitial;
    public NativeFullScreenInterstitialHelper(Activity activity,String adUnitId){
        this.activity = activity;
        this.adUnitId = adUnitId;
    }
    /**
     * Needs a prior load, since the view field stays null until loadInterstitial finds it.
     */
    public void closeInterstitial() {
        nativeInterstitial.hideAd();
    }

    public interface FullScreenListener{
        void onLoaded();
        void onClosed();
        void onOpened();
        void onFailed();
    }
    FullScreenListener listener;
    /**
     * Must be set before a load finishes: each callback calls the listener without a null check.
     */
    public void setListener(FullScreenListener listener){
        this.listener = listener;
    }
    public void requestInterstitial() {
        loadInterstitial();
    }
    /**
     * Shows a ready ad and returns true; otherwise starts a load and returns false, so a caller
     * can retry after onLoaded.
     */
    public boolean showIfReady(Activity activity, String placement){
        if(showIfLoaded()){
            return true;
        }
        return false;
    }

    private void loadInterstitial(){
        // With no activity nothing loads, and showIfReady keeps returning false.
        if(activity != null) {
            if(nativeInterstitial == null){
                nativeInterstitial = activity.findViewById(R.id.native_fullscreen_interstitial);
                nativeInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeOnResume2.AdEventListener() {
                    @Override
                    public void onAdFailedToLoad2() {
                        interstitialLoading = false;
                        Log.e("!!!!!", "onNativeInterstitialFailedToLoad: ");
                        listener.onFailed();
                    }

                    @Override
                    public void onAdReady() {
                        Log.e("interstitialTest123", "native int loaded: ");
                        interstitialLoading = false;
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
            // Set on every request, even one made while a load is already running.
            interstitialLoading = true;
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

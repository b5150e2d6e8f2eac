/*
 * Drives an exit-time native ad held by an AdMobNativeExitDialog view in the activity's layout.
 * The dialog is looked up and given a listener on the first load, and each later load call asks it
 * to fetch an ad. tryShowExitAd shows it when ready, and otherwise starts a load and reports
 * false. A click on exit in the dialog is passed on to the ExitListener, which must be set before
 * then.
 */
package ads;

import android.app.Activity;

import com.unity3d.player.R;

public class ExitAdManager {
    public boolean adShowing = false;
    public Activity activity = null;
    public boolean loading = false;
    ExitListener listener;

    AdMobNativeExitDialog exitDialog;

    public interface ExitListener {
        void onExit();
    }

    public ExitAdManager(Activity activity) {
        this.activity = activity;

    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public void preloadAd() {
        loadExitAd();
    }

    public boolean tryShowExitAd(Activity activity, String exitNativeAdKey) {
        if (showIfReady()) {
            adShowing = true;
            return true;
        }
        return false;
    }

    public void dismissExitAd() {
        if (exitDialog != null) {
            adShowing = false;
            exitDialog.hideAd();
        }
    }

    public boolean isExitAdReady() {
        if (exitDialog != null) {
            // Reads the dialog's adLoaded field, while showIfReady asks isAdReady(); both answers
            // come from the dialog.
            return exitDialog.adLoaded;
        }

        return false;
    }

    private boolean showIfReady() {
        if (exitDialog != null) {
            if (exitDialog.isAdReady()) {
                exitDialog.showAd();
                return true;
            } else {
                loadExitAd();
                return false;
            }
        } else {
            loadExitAd();
            return false;
        }

    }

    private void loadExitAd() {
        // Does nothing unless the constructor was given a non-null activity.
        if (activity != null) {

            if (exitDialog == null) {
                // The activity's layout must contain a view with id native_exit_dialog; the lookup
                // and listener setup happen only once.
                exitDialog = activity.findViewById(R.id.native_exit_dialog);
                exitDialog.setAdMobNativeFullScreenInterface(new AdMobNativeExitDialog.ExitDialogListener() {
                    @Override
                    public void onLoadFinished() {
                        loading = false;
                    }

                    @Override
                    public void onExitClicked() {
                        listener.onExit();
                    }

                    @Override
                    public void onClosed() {
                    }
                });

            }
            // loading stays true until the dialog reports onLoadFinished.
            loading = true;
            exitDialog.loadAd(activity, "YOUR_EXIT_NATIVE_AD_UNIT_ID");
        }
    }
}

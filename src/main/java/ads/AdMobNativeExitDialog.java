package ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.R;

/**
 * The full-screen native ad overlay shown on exit. It adds an Exit button to the overlay and reports
 * load, exit and close events through ExitDialogListener.
 */
public class AdMobNativeExitDialog extends AdMobNativeOnResume2 {

    /**
     * Becomes true once an ad has been bound. Unlike isAdReady(), it does not go stale.
     */
    public boolean adLoaded = false;

    ExitDialogListener exitListener;

    /**
     * onLoadFinished comes after every load, loaded or failed. onClosed comes when the overlay is
     * hidden; the Exit button sends onExitClicked instead and leaves the overlay as it is.
     */
    public interface ExitDialogListener {
        void onLoadFinished();

        void onExitClicked();

        void onClosed();
    }

    public AdMobNativeExitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        Button exitButton = new Button(context);
        exitButton.setText(R.string.exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitListener.onExitClicked();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_END);
        addView(exitButton, params);
    }

    /**
     * Call this before loadAd.
     */
    public void setAdMobNativeFullScreenInterface(ExitDialogListener exitListener) {
        this.exitListener = exitListener;

        setAdMobNativeFullScreenInterface(new AdEventListener() {
            @Override
            public void onAdOpened2() {
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdHidden() {
                AdMobNativeExitDialog.this.exitListener.onClosed();
            }

            @Override
            public void onAdFailedToLoad2() {
                AdMobNativeExitDialog.this.exitListener.onLoadFinished();
            }

            @Override
            public void onAdReady() {
                adLoaded = true;
                AdMobNativeExitDialog.this.exitListener.onLoadFinished();
            }
        });
    }

    public void loadAd(Activity activity, String adUnitId) {
        loadAd2(activity, adUnitId);
    }
}

/*
 * Runs the app's exit flow. Each handleExit call first asks an ExitAdManager for an exit ad, and
 * when none is shown it falls back to a cached dialog that holds a medium-rectangle banner. The
 * exitPending flag links successive calls: the first call sets it, and a later call closes
 * everything once the exit ad reports ready or forceClose is set. Dismissing the dialog clears
 * exitPending again, and skipCount lets the dialog wait a few calls for the banner.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.player.App;
import com.unity3d.player.R;

public class ExitAdManager2
{
    /**
     * Built lazily by showExitDialog and reused until the exit button sets it back to null.
     */
    Dialog exitDialog;
    Dialog secondaryDialog;
    Activity activity;
    ExitAdManager adHelper;
    /**
     * Static, so the banner is shared by every instance; the constructor and reload each replace
     * it with a freshly loaded view.
     */
    public static AdView adView;
    /**
     * Holds four load flags; in this class only index 1 is set, by the banner's onAdLoaded, and
     * isAnyAdLoaded reports whether any is true.
     */
    boolean[] loadedFlags;
    private boolean exitPending = false;
    int pendingIndex = -1;
    /**
     * Counts exit attempts that found neither an exit ad nor a loaded banner; showExitDialog
     * resets it when it shows the dialog.
     */
    int skipCount = 0;
    public boolean forceClose = false;
    public ExitAdManager2(Activity activity){
        this.activity = activity;
        loadedFlags = new boolean[4];
        for(int i=0;i<loadedFlags.length;i++)
            loadedFlags[i] = false;
        initAdHelper();
        initBannerAd();
    }
    /**
     * Replaces the exit-ad helper and the banner with new loads; flags set by an earlier banner
     * stay set.
     */
    public void reload(){
        initAdHelper();
        initBannerAd();
    }
    public boolean isAnyAdLoaded(){
        if(loadedFlags != null){
            for(int i=0;i<loadedFlags.length;i++) {
                if(loadedFlags[i])
                    return true;
            }
        }
        return false;
    }

    /**
     * A fresh helper is created and preloaded so an exit ad can be ready by the time handleExit
     * asks for it; its onExit callback does nothing.
     */
    private void initAdHelper() {
        adHelper = new ExitAdManager(activity);
        adHelper.setListener(new ExitAdManager.ExitListener() {
            @Override
            public void onExit() {

            }
        });
        adHelper.preloadAd();
    }

    public void showExitAd(){
        Log.e("showExitAd", "NumberOfCalls : " );
        if(!adHelper.tryShowExitAd(activity, "not used")){
            skipCount++;
            showExitDialog();
        }
    }





    private void initBannerAd() {
        // The banner loads up front, outside any dialog, so it can be ready when the exit dialog
        // first attaches it.
        adView = new AdView(this.activity);
        adView.setAdUnitId("YOUR_EXIT_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("bannerLoaded123", "onAdLoaded: ");
                loadedFlags[1] = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    public void showExitDialog()
    {
        // With skipCount at 0 and no banner, four failed handleExit calls raise it to 2, 4, 6 and
        // then 7, because showExitAd and this check each add one; only the fourth call passes and
        // shows the dialog without the banner.
        if(!loadedFlags[1] && skipCount <= 5){
            skipCount++;
            return;
        }
        skipCount = 0;
        if( exitDialog == null )
        {
            exitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            exitDialog.setContentView( R.layout.custom_exit_dialog );
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT) );
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            final LinearLayout layout = exitDialog.findViewById(R.id.top_lin);

            Window window = exitDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);

            ( exitDialog.findViewById( R.id.button1 ) ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clearing the layout detaches the banner so a later dialog can add it again.
                    exitDialog.dismiss();
                    layout.removeAllViews();
                    // The next exit builds the dialog again, with the banner.
                    exitDialog = null;
                    App.onResumeFlag = true;
                    activity.moveTaskToBack(true);
                }
            });

            ( exitDialog.findViewById( R.id.button2 ) ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A missing handler for the link is ignored and the dialog still closes.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                    } catch (ActivityNotFoundException e) {
                    }
                    exitDialog.dismiss();
                }
            });
            ( exitDialog.findViewById( R.id.button3 ) ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    exitDialog.dismiss();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.setMargins(0,0,0,20);
            try {
                // addView throws if the banner already has a parent; the catch keeps the dialog
                // usable without it.
                layout.removeAllViews();
                layout.addView(adView, params);
            }catch (Exception e){
                e.printStackTrace();
            }

            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.e("dismissTest123", "onDismiss: ");
                    // Any dismissal, by button, back key or closeExitDialog, clears the pending
                    // exit so the next handleExit starts over.
                    exitPending = false;
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Two-step exit: a call with nothing pending marks the exit pending and tries the exit ad or
     * the dialog; a later call closes everything only if the exit ad is ready, or at once when
     * forceClose is set.
     */
    public void handleExit() {
        Log.e("CloseTest1234", "closeExitDialog: 2" + exitPending);
        try {
            if ((exitPending && adHelper.isExitAdReady()) || forceClose) {
                closeExitDialog();
                exitPending = false;
                forceClose = false;
                return;
            }
        } catch (NullPointerException e1) {
            Log.e("CloseExitError", "showExitDialog:" + e1);
        } catch (Exception e) {
            Log.e("CloseExitError", "showExitDialog2:" + e);
        }
        // Mark as pending so the next call can close the dialog once the exit ad is ready
        exitPending = true;


        Log.e("CloseTest1234", "closeExitDialog: 3");
        try {
            showExitAd();
        } catch (Exception e) {
            Log.e("FBException", "showExitDialog: "+ e);
        }
    }


    public void dismissSecondaryDialog(){
        if(secondaryDialog != null){
            secondaryDialog.dismiss();
        }
    }
    public void closeAds(){
        adHelper.dismissExitAd();
    }
    public void dismissExitDialog(){
        if(exitDialog != null){
            exitDialog.dismiss();
        }
    }
    /**
     * Dismissing a showing exit dialog fires its dismiss listener first; then the exit ad and the
     * secondary dialog close, and the hook runs last.
     */
    public void closeExitDialog() {
        Log.e("CloseTest123", "closeExitDialog: " );
        dismissExitDialog();
        closeAds();
        dismissSecondaryDialog();
        onExitDialogClosed();
    }

    /**
     * Called after the exit dialog and ads have been closed.
     */
    public void onExitDialogClosed() {
        // no-op by default
    }
}

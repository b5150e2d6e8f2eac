/*
 * A full-screen native ad overlay that starts hidden. Each loadAd2 call loads one native ad and
 * binds its headline, body, call-to-action, icon and media into a NativeAdView, reporting each
 * stage to one AdEventListener. A bound ad sets adReady and schedules a reset that clears it after
 * resetDelay. showAd makes the overlay visible with its continue control inert for 3000 ms, and
 * hideAd hides it again. The listener must be set, and loadAd2 must have run with a non-null
 * activity, before a load result arrives or showAd is called, since both paths use them without
 * null checks.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.player.R;

public class AdMobNativeOnResume2 extends RelativeLayout {

    /**
     * Set only in bindAd and cleared only by resetTask, so it stays true from a bind until the
     * reset fires, whether or not the ad was shown or hidden in between.
     */
    boolean adReady = false;
    /**
     * 2 * 1000 gives 2000 milliseconds.
     */
    public static long defaultDelay = 2 * 1000;

    private String adUnitId;
    private Activity activity;
    AdLoader adLoader;
    AdLoader.Builder loaderBuilder;
    Context context;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view, normally the UI thread during inflation.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so scheduleReset can cancel the pending reset by identity before
     * posting a new one.
     */
    Runnable resetTask = new ResetRunnable();
    /**
     * Called without null checks from the loader callbacks, bindAd and hideAd, so it must be set
     * before the first load completes or the overlay closes.
     */
    AdEventListener fullScreenListener;

    private View mainViewWrapper;
    private NativeAdView nativeAdView;

    TextView headlineView;
    TextView bodyView;
    TextView callToActionView;
    ImageView iconView;
    MediaView mediaView;
    private NativeAd nativeAd;
    View adContentWrap;
    View tapToContinueLabel;
    View continueView;
    View progressView;
    View nextIcon;

    public interface AdEventListener {
        void onAdOpened2();

        void onAdDismissed();

        void onAdHidden();

        void onAdFailedToLoad2();

        void onAdReady();
    }

    /**
     * The delay (in milliseconds) after which a loaded ad is no longer
     * considered ready
     */
    long resetDelay = 59 * 60 * 1000;

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see View#View(Context, AttributeSet, int)
     */
    public AdMobNativeOnResume2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Once inflation finishes, the view is left GONE until showAd is called.
        initViews();
    }

    public void setAdMobNativeFullScreenInterface(AdEventListener fullScreenListener) {

        this.fullScreenListener = fullScreenListener;
    }

    public void loadAd2(Activity activity, String adUnitId) {

        prepareAd();
        Log.e("interstitialTest123", "567 ");

        // A null activity returns after prepareAd without touching the stored activity, ad unit or
        // loader, so no request is sent.
        if (activity == null) return;

        this.activity = activity;
        this.adUnitId = adUnitId;

        // A new builder and loader are made on every call, so repeated calls start independent
        // requests whose results all go through NativeAdLoadedListener.
        loaderBuilder = new AdLoader.Builder(activity, adUnitId);

        loaderBuilder.forNativeAd(new NativeAdLoadedListener());

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        loaderBuilder.withNativeAdOptions(adOptions);

        Log.e("interstitialTest123", "778 ");
        // Closing the ad hides this overlay, and opening and load failure are forwarded to
        // fullScreenListener; the other callbacks only call the base implementation or log.
        adLoader = loaderBuilder.withAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                hideAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                fullScreenListener.onAdOpened2();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                fullScreenListener.onAdFailedToLoad2();
                Log.e("interstitialTest123", "onAdFailedToLoad 135ff: " + loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e("interstitialTest123", "onAdLoaded 777ff: ");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        }).build();

        // The default request starts loading; a native ad that loads arrives in
        // NativeAdLoadedListener, which stores it and calls bindAd.
        adLoader.loadAd(new AdRequest.Builder().build());
        resetState();
    }

    /**
     * Receives the loaded ad and binds it. bindAd() reports onAdReady() once for each loaded ad.
     */
    class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {

            Log.e("interstitialTest123", "native ad loaded 135 fff: ");

            // Must be stored before bindAd(), which reads nativeAd. The ad it replaces is destroyed.
            if (AdMobNativeOnResume2.this.nativeAd != null) AdMobNativeOnResume2.this.nativeAd.destroy();
            AdMobNativeOnResume2.this.nativeAd = nativeAd;

            bindAd();
        }
    }

    private void initViews() {

        View view;
        // Both orientations inflate the same layout; the branch only changes which line is logged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = View.inflate(context, R.layout.native_on_resume, this);
            Log.e("OrientNative", "ORIENTATION_PORTRAIT");
        } else {
            view = View.inflate(context, R.layout.native_on_resume, this);
            Log.e("OrientNative", "ORIENTATION_LANDSCAPE");
        }

        // Because inflate attaches to this and returns the root, view is this view, so
        // view.findViewById and the plain findViewById calls below search the same tree.
        mainViewWrapper = view.findViewById(R.id.main_view_wrapper);
        // Consuming every touch on the wrapper keeps taps from reaching views behind the overlay.
        mainViewWrapper.setOnTouchListener(new ConsumeTouchListener());

        nativeAdView = view.findViewById(R.id.native_unified_ad_wrap);

        headlineView = view.findViewById(R.id.ad_headline);
        // Selected state is what lets a TextView run marquee scrolling when its layout asks for
        // it.
        headlineView.setSelected(true);
        bodyView = view.findViewById(R.id.ad_body);
        bodyView.setSelected(true);
        callToActionView = view.findViewById(R.id.ad_call_to_action);
        callToActionView.setSelected(true);
        iconView = view.findViewById(R.id.ad_icon);
        mediaView = view.findViewById(R.id.media_view);
        adContentWrap = findViewById(R.id.ad_content_wrap);

        tapToContinueLabel = findViewById(R.id.tap_to_continue_label);
        continueView = findViewById(R.id.continue_view);

        // The tap-to-continue label closes at once, unlike continueView, which stays inert for the
        // first 3000 ms of showAd.
        tapToContinueLabel.setOnClickListener(new CloseClickListener());

        progressView = findViewById(R.id.on_resume_progress);
        nextIcon = findViewById(R.id.next_icon);

        setVisibility(GONE);
    }

    private void bindAd() {

        // Assumes the ad has media content; the video callbacks are registered on its controller
        // before binding.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoLifecycleListener());

        // Registering each asset view tells the NativeAdView which view holds which asset, so
        // clicks on them are attributed to the ad.
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setMediaView(mediaView);

        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        // The icon asset is optional; without one the icon view is hidden.
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());

            // Uses the activity stored by loadAd2 to make the icon visible on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iconView.setVisibility(VISIBLE);
                }
            });
        } else
            iconView.setVisibility(GONE);

        // setNativeAd comes after every asset view is registered and filled, so the NativeAdView
        // binds the complete set.
        nativeAdView.setNativeAd(nativeAd);

        // Readiness is raised, reported and then given an expiry: with resetDelay = 59 * 60 * 1000
        // = 3,540,000 ms, adReady falls back to false 59 minutes after this bind.
        adReady = true;
        fullScreenListener.onAdReady();
        scheduleReset();
    }

    private class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    private void prepareAd() {


    }

    private void resetState() {
    }

    private void scheduleReset() {
        resetState();
        // Removing before posting keeps at most one reset pending, so each newly bound ad restarts
        // the full window instead of inheriting an earlier deadline.
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, resetDelay);
    }

    public boolean isAdReady() {

        return adReady;
    }

    /**
     * A runnable to reset the state to 'no ad loaded'
     */
    private class ResetRunnable implements Runnable {

        public void run() {
            adReady = false;
        }
    }

    /**
     * Hides this ad view
     */
    public void hideAd() {
        // The label is hidden and onAdDismissed reported before the view goes GONE, and onAdHidden
        // comes last, once the overlay is no longer visible; reached from both close listeners and
        // from the loader's onAdClosed.
        resetState();
        tapToContinueLabel.setVisibility(GONE);
        fullScreenListener.onAdDismissed();

        setVisibility(GONE);
        fullScreenListener.onAdHidden();
    }

    /**
     * Shows this ad; the continue button becomes active after a short delay
     */
    public void showAd() {
        resetState();

        // The three posts run in order on the UI thread: label, then overlay, then progress state;
        // activity must already be set by loadAd2.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tapToContinueLabel.setVisibility(VISIBLE);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(VISIBLE);
                nextIcon.setVisibility(INVISIBLE);

                // An empty listener replaces any CloseClickListener left from an earlier show, so
                // taps on continueView do nothing while the progress view is up.
                continueView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        });

        // A fresh Handler on the calling thread's looper; after 3000 ms it swaps the progress view
        // for the next icon and arms continueView to close the overlay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(GONE);
                        nextIcon.setVisibility(VISIBLE);
                        continueView.setOnClickListener(new CloseClickListener());
                    }
                });
            }
        }, 3000);
    }

    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closing through hideAd keeps the listener callbacks in the same order as a close
            // reported by the loader.
            hideAd();
        }
    }

    class ConsumeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true consumes every touch event on the view this is attached to.
            return true;
        }
    }
}

// Stand-in for the Google Mobile Ads SDK's NativeAd (an ad service, not rebuilt here): a test ad whose
// texts name its ad unit, with a blank icon and no video.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String adUnitId;
    final AdListener adListener;
    private final MediaContent mediaContent = new MediaContent();

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad: " + adUnitId;
    }

    public String getBody() {
        return "A test ad served for " + adUnitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** Releases the ad; the stand-in holds nothing to release. */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.WHITE);
        }
    }
}

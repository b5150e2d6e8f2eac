// Stand-in for the Google Mobile Ads SDK's NativeAdView (an ad service, not rebuilt here): a click on
// the registered call-to-action view opens the ad, and the return from it closes the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(final NativeAd nativeAd) {
        callToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.adListener.onAdClicked();
                nativeAd.adListener.onAdOpened();
                nativeAd.adListener.onAdClosed();
            }
        });
    }
}

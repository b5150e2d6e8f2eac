// Stand-in for the Google Mobile Ads SDK's AdLoader (an ad service, not rebuilt here): a load answers
// later on the main looper with a native test ad, or with a LoadAdError when offline.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.function.Consumer;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        request.send(builder.context, new Consumer<LoadAdError>() {
            @Override
            public void accept(LoadAdError error) {
                if (error != null) {
                    builder.adListener.onAdFailedToLoad(error);
                } else {
                    // Success yields a test ad made from the unit id, with no ad fetched as the
                    // SDK would.
                    builder.nativeAdListener.onNativeAdLoaded(new NativeAd(builder.adUnitId, builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
            this.nativeAdListener = nativeAdListener;
            return this;
        }

        /**
         * Options are dropped here, whereas the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

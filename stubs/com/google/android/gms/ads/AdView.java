// Stand-in for the Google Mobile Ads SDK's banner AdView (an ad service, not rebuilt here): a load
// answers later on the main looper and, when it succeeds, the view shows a test ad of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.send(getContext(), new Consumer<LoadAdError>() {
            @Override
            public void accept(LoadAdError error) {
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView testAd = new TextView(getContext());
                testAd.setText("Test ad: " + adUnitId);
                testAd.setGravity(Gravity.CENTER);
                testAd.setTextColor(Color.BLACK);
                testAd.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(testAd, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density), Gravity.CENTER));
                adListener.onAdLoaded();
            }
        });
    }
}

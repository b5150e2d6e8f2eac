// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load answers later
// on the main looper, with a test ad or, without an active network connection, with a LoadAdError.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {

    /** Answers on the main looper: null when the test ad is served, else the load error. */
    public void send(Context context, final Consumer<LoadAdError> answer) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.accept(online ? null : new LoadAdError(2, "No network connection"));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

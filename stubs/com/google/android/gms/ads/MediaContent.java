// Stand-in for the Google Mobile Ads SDK's MediaContent (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}

// Stand-in for the Google Mobile Ads SDK's VideoController (an ad service, not rebuilt here): the test
// ads carry no video, so no video event ever comes.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}

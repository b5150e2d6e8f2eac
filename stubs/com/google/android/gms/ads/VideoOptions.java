// Stand-in for the Google Mobile Ads SDK's VideoOptions (an ad service, not rebuilt here): the test
// ads carry no video, so the options change nothing.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

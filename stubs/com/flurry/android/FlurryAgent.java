// Stand-in for the Flurry Analytics SDK (an analytics service, not rebuilt here): each event is logged
// with its parameters instead of being sent.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    public static void logEvent(String event, Map<String, String> params) {
        Log.i("Flurry", event + " " + params);
    }
}

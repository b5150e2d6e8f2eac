// Stand-in for the Vungle SDK's logger (an ad service, not rebuilt here): a debug log.
package com.vungle.warren;

import android.util.Log;

public class VungleLogger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

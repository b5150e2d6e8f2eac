package com.vungle.warren.utility.a;

import android.content.Context;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;

import com.vungle.warren.VungleLogger;
import com.vungle.warren.d.k;
import com.vungle.warren.f.d_2;
import com.vungle.warren.f.j;

public class c_2 {
    private final String b = c_2.class.getSimpleName();
    private final Context a;
    private final j c;

    public c_2(Context context, j store) {
        this.a = context;
        this.c = store;
    }

    /**
     * Answers the listener once: the default user agent on API 17 and above, or null when that
     * call throws or the API is older. A store failure after the answer is only logged.
     */
    public void a(androidx.core.h.a_2<String> listener) {
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                String userAgent = WebSettings.getDefaultUserAgent(a);
                listener.accept(userAgent);
                // Stored only after the listener has already received the value.
                a(userAgent);
            } catch (Exception exception) {
                if (exception instanceof d_2.a_2) {
                    VungleLogger.d(b, "Ran into database issue");
                }
                if (exception instanceof AndroidRuntimeException) {
                    VungleLogger.d(b, "WebView could be missing here");
                }
                if (!(exception instanceof d_2.a_2)) listener.accept(null);
            }

        } else {
            listener.accept(null);
        }
    }

    /**
     * Saves the user agent through c as one item keyed "userAgent"; a store failure propagates to
     * the caller.
     */
    private void a(String userAgent) throws d_2.a_2 {
        k userAgentItem = new k("userAgent");
        userAgentItem.a("userAgent", userAgent);
        c.a(userAgentItem);
    }
}

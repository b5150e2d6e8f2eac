package com.vungle.warren.utility.platform;

import android.content.Context;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;

import androidx.core.util.Consumer;

import com.vungle.warren.VungleLogger;
import com.vungle.warren.model.Cookie;
import com.vungle.warren.persistence.DatabaseHelper;
import com.vungle.warren.persistence.Repository;

public class WebViewUtil {
    private final String TAG = WebViewUtil.class.getSimpleName();
    private final Context context;
    private final Repository repository;

    public WebViewUtil(Context context, Repository repository) {
        this.context = context;
        this.repository = repository;
    }

    /**
     * Answers the listener once: the default user agent on API 17 and above, or null when that
     * call throws or the API is older. A store failure after the answer is only logged.
     */
    public void getUserAgent(Consumer<String> listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String userAgent = WebSettings.getDefaultUserAgent(context);
                listener.accept(userAgent);
                // Stored only after the listener has already received the value.
                addUserAgentInCookie(userAgent);
            } catch (Exception exception) {
                if (exception instanceof DatabaseHelper.DBException) {
                    VungleLogger.debug(TAG, "Ran into database issue");
                }
                if (exception instanceof AndroidRuntimeException) {
                    VungleLogger.debug(TAG, "WebView could be missing here");
                }
                if (!(exception instanceof DatabaseHelper.DBException)) listener.accept(null);
            }

        } else {
            listener.accept(null);
        }
    }

    /**
     * Saves the user agent through the repository as one cookie keyed "userAgent"; a store
     * failure propagates to the caller.
     */
    private void addUserAgentInCookie(String userAgent) throws DatabaseHelper.DBException {
        Cookie userAgentItem = new Cookie("userAgent");
        userAgentItem.putValue("userAgent", userAgent);
        repository.save(userAgentItem);
    }
}

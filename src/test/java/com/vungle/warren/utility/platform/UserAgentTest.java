/*
 * Checks that WebViewUtil answers once with the platform's default user agent and saves it as one
 * entry, and that a failing save is only logged, with no second answer.
 */
package com.vungle.warren.utility.platform;

import static org.junit.Assert.assertEquals;

import com.vungle.warren.model.Cookie;
import com.vungle.warren.persistence.DatabaseHelper;
import com.vungle.warren.persistence.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void defaultUserAgentIsAnsweredAndStored() {
        Repository store = new Repository();
        new WebViewUtil(RuntimeEnvironment.getApplication(), store).getUserAgent(answers::add);

        // The expected value comes from the same platform call that WebViewUtil makes, so the test
        // holds for whatever agent Robolectric reports.
        String userAgent = android.webkit.WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        assertEquals(List.of(userAgent), answers);
        assertEquals(1, store.items.size());
        assertEquals(userAgent, store.items.get("userAgent").values.get("userAgent"));
    }

    @Test
    public void storeFailureIsLoggedWithoutASecondAnswer() {
        // save always throws, which drives the DBException branch after the listener has already
        // answered.
        Repository failingStore = new Repository() {
            @Override
            public void save(Cookie item) throws DatabaseHelper.DBException {
                throw new DatabaseHelper.DBException();
            }
        };
        new WebViewUtil(RuntimeEnvironment.getApplication(), failingStore).getUserAgent(answers::add);

        assertEquals(1, answers.size());
        assertEquals(android.webkit.WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication()), answers.get(0));
        // WebViewUtil logs under its simple class name, so that name is the tag to read.
        assertEquals("Ran into database issue", ShadowLog.getLogsForTag("WebViewUtil").get(0).msg);
    }
}

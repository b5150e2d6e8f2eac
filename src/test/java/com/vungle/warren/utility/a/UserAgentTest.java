package com.vungle.warren.utility.a;

import static org.junit.Assert.assertEquals;

import com.vungle.warren.d.k;
import com.vungle.warren.f.d_2;
import com.vungle.warren.f.j;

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
        j store = new j();
        new c_2(RuntimeEnvironment.getApplication(), store).a(answers::add);

        String userAgent = android.webkit.WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        assertEquals(List.of(userAgent), answers);
        assertEquals(1, store.items.size());
        assertEquals(userAgent, store.items.get("userAgent").values.get("userAgent"));
    }

    @Test
    public void storeFailureIsLoggedWithoutASecondAnswer() {
        j failingStore = new j() {
            @Override
            public void a(k item) throws d_2.a_2 {
                throw new d_2.a_2();
            }
        };
        new c_2(RuntimeEnvironment.getApplication(), failingStore).a(answers::add);

        assertEquals(1, answers.size());
        assertEquals(android.webkit.WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication()), answers.get(0));
        assertEquals("Ran into database issue", ShadowLog.getLogsForTag("c_2").get(0).msg);
    }
}

/*
 * A parameterised test that runs once for each of six native helpers. Each row gives the helper
 * class, the id of its overlay in the activity layout, and an ad unit id. The helpers share no
 * type, so the test reaches them by reflection. It picks the constructor, finds methods by name
 * prefix and the loading field by name suffix, and records listener calls through a dynamic proxy.
 * Each run checks one load, the texts of the shown test ad, closing through the call to action,
 * and an offline load.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Drives each native ad helper as the game does, through its own methods and listener interface.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NativeOverlayTest {
    /**
     * The {0} pattern names each run after its helper class.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> helpers() {
        // Where a helper's constructor takes only the activity, the row's unit id is not passed
        // in, but it is still compared with the shown headline, so it must equal the id that
        // helper uses.
        return Arrays.asList(new Object[][]{
                {NativeOnResumeHelper.class, R.id.native_on_resume, "YOUR_ON_RESUME_AD_UNIT_ID"},
                {NativeOnResume2Helper.class, R.id.native_on_resume2, "YOUR_ON_RESUME_2_AD_UNIT_ID"},
                {NativeFullScreenInterstitialHelper.class, R.id.native_fullscreen_interstitial, "unit-1"},
                {NativeFullScreenInterstitialHelper2.class, R.id.native_fullscreen_interstitial2, "unit-2"},
                {NativeInterstitialRewardedHelper.class, R.id.native_interstitial_rewarded, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID"},
                {NativeInterstitialRewarded2Helper.class, R.id.native_interstitial_rewarded2, "YOUR_REWARDED_INTERSTITIAL_2_AD_UNIT_ID"}});
    }

    private final Class<?> helperClass;
    private final int viewId;
    private final String adUnitId;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private Object helper;
    private View overlay;

    public NativeOverlayTest(Class<?> helperClass, int viewId, String adUnitId) {
        this.helperClass = helperClass;
        this.viewId = viewId;
        this.adUnitId = adUnitId;
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Takes the first public constructor; a two-parameter one gets the activity and the unit
        // id, any other gets the activity alone.
        Constructor<?> constructor = helperClass.getConstructors()[0];
        helper = constructor.getParameterCount() == 2
                ? constructor.newInstance(activity, adUnitId) : constructor.newInstance(activity);
        Method setListener = method("setListener");
        Class<?> listenerType = setListener.getParameterTypes()[0];
        // The proxy handles every listener method, whatever its name, by appending that name to
        // events.
        setListener.invoke(helper, Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, m, args) -> events.add(m.getName())));
        overlay = activity.findViewById(viewId);
    }

    /**
     * Returns the first public method whose name starts with the prefix, or null; getMethods has
     * no fixed order, so each helper needs exactly one public method per prefix.
     */
    private Method method(String name) {
        return Arrays.stream(helperClass.getMethods()).filter(m -> m.getName().startsWith(name)).findFirst().orElse(null);
    }

    private void request() throws Exception {
        method("request").invoke(helper);
    }

    private boolean showIfReady() throws Exception {
        return (Boolean) method("showIfReady").invoke(helper, activity, "placement");
    }

    private boolean loading() throws Exception {
        // Takes the first public field whose name, in lower case, ends with "loading", so names
        // such as interstitialLoading match.
        Field field = Arrays.stream(helperClass.getFields()).filter(f -> f.getName().toLowerCase().endsWith("loading")).findFirst().get();
        return field.getBoolean(helper);
    }

    private String text(int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    private void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsOnceShowsTheTestAdAndOpensItFromTheCallToAction() throws Exception {
        // A request sets loading at once; the idle completes the load, which reports onLoaded and
        // nothing else.
        request();
        assertTrue(loading());
        idleFor(0);
        assertFalse(loading());
        assertEquals(Arrays.asList("onLoaded"), events);

        // Showing binds the test ad's headline, body and Install label, and the progress view
        // starts visible.
        assertTrue(showIfReady());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Test ad: " + adUnitId, text(R.id.ad_headline));
        assertEquals("A test ad served for " + adUnitId, text(R.id.ad_body));
        assertEquals("Install", text(R.id.ad_call_to_action));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.on_resume_progress).getVisibility());

        // Clicking the call to action reports onOpened and then onClosed, and hides the overlay.
        overlay.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(Arrays.asList("onLoaded", "onOpened", "onClosed"), events);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void offlineLoadStopsLoadingAndFullScreenHelpersReportIt() throws Exception {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        request();
        idleFor(0);
        assertFalse(loading());
        // Offline, every helper clears loading, but only the helpers whose class name starts with
        // NativeFullScreen report onFailed; the others stay silent.
        boolean fullScreen = helperClass.getSimpleName().startsWith("NativeFullScreen");
        assertEquals(fullScreen ? Arrays.asList("onFailed") : Arrays.asList(), events);
    }
}

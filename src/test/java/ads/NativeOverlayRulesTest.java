/*
 * Checks the readiness window and the three ways of closing the full-screen overlay, using a
 * listener that records each callback name in the order it arrives.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The overlay's readiness and closing rules, through the full-screen interstitial helper.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeOverlayRulesTest {
    private final List<String> events = new ArrayList<>();
    private UnityPlayerActivity activity;
    private NativeFullScreenInterstitialHelper helper;
    private View overlay;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        helper = new NativeFullScreenInterstitialHelper(activity, "unit");
        helper.setListener(new NativeFullScreenInterstitialHelper.FullScreenListener() {
            public void onLoaded() { events.add("onLoaded"); }
            public void onClosed() { events.add("onClosed"); }
            public void onOpened() { events.add("onOpened"); }
            public void onFailed() { events.add("onFailed"); }
        });
        overlay = activity.findViewById(R.id.native_fullscreen_interstitial);
    }

    private void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void notReadyBeforeALoadNorAfter59Minutes() {
        // The first attempt returns false and starts a load; that load completes during the
        // following idle.
        assertFalse(helper.showIfReady(activity, "placement"));
        assertTrue(helper.interstitialLoading);
        // A loaded ad shows until 59 minutes minus one millisecond; one millisecond later it is
        // refused, a new load starts, and the overlay stays hidden.
        idleFor(59 * 60 * 1000 - 1);
        assertTrue(helper.showIfReady(activity, "placement"));
        helper.closeInterstitial();

        idleFor(1);
        assertFalse(helper.showIfReady(activity, "placement"));
        assertTrue(helper.interstitialLoading);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void eachWayOfClosingHidesTheOverlayAndReportsOnce() {
        helper.requestInterstitial();
        idleFor(0);

        helper.showIfReady(activity, "placement");
        // The tap-to-continue label closes the overlay on its first click.
        overlay.findViewById(R.id.tap_to_continue_label).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        helper.showIfReady(activity, "placement");
        View continueView = overlay.findViewById(R.id.continue_view);
        // The continue view ignores clicks for 3000 milliseconds: at 2999 the overlay stays open,
        // and at 3000 the next icon replaces the progress view and a click closes it.
        idleFor(2999);
        continueView.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.next_icon).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.on_resume_progress).getVisibility());
        continueView.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        helper.showIfReady(activity, "placement");
        helper.closeInterstitial();
        assertEquals(View.GONE, overlay.getVisibility());
        // The one load serves all three shows, and each way of closing reports onClosed exactly
        // once.
        assertEquals(Arrays.asList("onLoaded", "onClosed", "onClosed", "onClosed"), events);
    }
}

/*
 * Robolectric tests for the exit flow. ExitAdManager loads and shows the native exit overlay.
 * ExitAdManager2 handles each exit request by showing that overlay, hiding it, or falling back to
 * a dialog that holds a shared banner. Each test builds one activity and finds the exit overlay in
 * its layout. Loads finish when the main looper is idled, and idling for a long span ages a loaded
 * ad.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.App;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {
    private UnityPlayerActivity activity;
    private AdMobNativeExitDialog overlay;
    /**
     * Counts the Exit-button clicks that reach the listener.
     */
    private int exits;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        overlay = activity.findViewById(R.id.native_exit_dialog);
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks a view in the dialog, then runs the main-looper work due now, which the click may
     * have posted.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idleFor(0);
    }

    @Test
    public void exitAdLoadsShowsReportsExitAndHides() {
        ExitAdManager manager = new ExitAdManager(activity);
        manager.setListener(() -> exits++);
        // preloadAd sets loading at once; the ad is bound and loading is cleared only when the
        // looper runs.
        manager.preloadAd();
        assertTrue(manager.loading);
        assertFalse(manager.isExitAdReady());
        idleFor(0);
        assertFalse(manager.loading);
        assertTrue(manager.isExitAdReady());

        assertTrue(manager.tryShowExitAd(activity, "key"));
        assertTrue(manager.adShowing);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ArrayList<View> exitButtons = new ArrayList<>();
        // The overlay's Exit button is found by its text; its click calls the listener once.
        overlay.findViewsWithText(exitButtons, "Exit", View.FIND_VIEWS_WITH_TEXT);
        exitButtons.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        assertEquals(1, exits);

        // Only dismissExitAd hides the overlay and clears adShowing.
        manager.dismissExitAd();
        assertFalse(manager.adShowing);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void offlineExitAdIsNeitherReadyNorShownButStopsLoading() {
        ExitAdManager manager = new ExitAdManager(activity);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, the show attempt returns false but starts a load; that load fails, loading is
        // still cleared, and the ad stays unready, so the retry is also refused.
        assertFalse(manager.tryShowExitAd(activity, "key"));
        assertTrue(manager.loading);
        idleFor(0);
        assertFalse(manager.loading);
        assertFalse(manager.isExitAdReady());
        assertFalse(manager.tryShowExitAd(activity, "key"));
        assertFalse(manager.adShowing);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void backPressShowsTheReadyExitAdThenClosesEverything() {
        ExitAdManager2 exit = new ExitAdManager2(activity);
        idleFor(0);
        // Constructing the manager started the load that the idle completed, so the first press
        // shows the overlay; the second press hides it and opens no dialog.
        exit.handleExit();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        exit.handleExit();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(shownDialog());
    }

    @Test
    public void staleExitAdFallsBackToTheBannerDialogAndItsButtons() {
        // onResumeFlag is static and outlives a test, so it is cleared before button1 is checked
        // for setting it.
        App.onResumeFlag = false;
        ExitAdManager2 exit = new ExitAdManager2(activity);
        // After 59 minutes the exit ad counts as stale, and with no network it cannot reload, so
        // the press falls back to the banner dialog.
        idleFor(59 * 60 * 1000);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        exit.handleExit();
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, overlay.getVisibility());
        // The dialog's top_lin container holds the same AdView that ExitAdManager2 keeps in its
        // static field.
        assertSame(ExitAdManager2.adView, ((ViewGroup) dialog.findViewById(R.id.top_lin)).getChildAt(0));
        // button3 only closes the dialog.
        click(dialog, R.id.button3);
        assertNull(shownDialog());

        exit.handleExit();
        // The same dialog object is shown again; button2 closes it and opens the developer's page
        // on the Play Store.
        assertSame(dialog, shownDialog());
        click(dialog, R.id.button2);
        assertNull(shownDialog());
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                shadowOf(activity).getNextStartedActivity().getDataString());

        exit.handleExit();
        assertSame(dialog, shownDialog());
        // With forceClose set, a press while the dialog is showing closes it instead.
        exit.forceClose = true;
        exit.handleExit();
        assertNull(shownDialog());

        exit.handleExit();
        // button1 closes the dialog, sets App.onResumeFlag and moves the task to the back.
        click(dialog, R.id.button1);
        assertNull(shownDialog());
        assertTrue(App.onResumeFlag);
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        exit.handleExit();
        assertSame(ExitAdManager2.adView, ((ViewGroup) shownDialog().findViewById(R.id.top_lin)).getChildAt(0));
    }

    @Test
    public void withNothingLoadedTheDialogWaitsForTheFourthPressAndReloadLoadsBoth() {
        // The network is off before construction, so neither the overlay nor the banner loads; the
        // first three presses show nothing, and the fourth opens the dialog anyway.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ExitAdManager2 exit = new ExitAdManager2(activity);
        idleFor(0);
        for (int press = 1; press <= 3; press++) {
            exit.handleExit();
            idleFor(0);
            assertNull(shownDialog());
        }
        exit.handleExit();
        assertTrue(shownDialog() != null);

        AdView banner = ExitAdManager2.adView;
        // reload builds a new shared AdView and starts another native load.
        exit.reload();
        assertNotSame(banner, ExitAdManager2.adView);
        assertTrue(exit.adHelper.loading);
    }
}

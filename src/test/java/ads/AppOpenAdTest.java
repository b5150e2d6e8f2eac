/*
 * Robolectric tests for the two app-open ad managers that App keeps. A show attempt that finds no
 * ad returns false and starts a load. Idling the main looper lets the load finish, and the next
 * attempt shows the ad in a dialog. Clicking that dialog closes it and loads a fresh ad. The tests
 * read the shown ad from the latest dialog and count log lines to check lifecycle delivery and
 * load errors. They also cover losing the network, destroying the activity, and a second activity
 * coming to the front.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.unity3d.player.App;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * Casting to App gives the managers built in App.onCreate; Robolectric creates a new
     * application for each test, so no manager starts a test with an ad.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Returns the first content child of the showing dialog, which holds the ad's headline text,
     * or null when no dialog exists or the latest one is dismissed; clicking this view is how the
     * tests close an ad.
     */
    private static TextView shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
    }

    /**
     * Counts the lines under a tag whose message starts with the prefix, such as "onStart" or
     * "error: ".
     */
    private static long logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void appOpenAdLoadsShowsOnceAndReloadsAfterClosing() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppOpenManagerResume manager = app.appOpenManagerResume;

        // No ad is loaded yet, so this call returns false and only starts a load; the idle lets
        // that load complete, so the next call shows the ad.
        assertFalse(manager.showAdIfAvailable());
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.showAdIfAvailable());
        assertEquals("Test ad: YOUR_APP_OPEN_AD_UNIT_ID", shownAd().getText().toString());
        // While its ad is showing, the manager refuses a second show instead of opening another
        // dialog.
        assertFalse(manager.showAdIfAvailable());

        // The click closes the dialog; after the idle no dialog shows and a new ad has loaded, so
        // the next attempt succeeds at once.
        shownAd().performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shownAd());
        assertTrue(manager.showAdIfAvailable());
        shownAd().performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void secondAppOpenAdUsesItsOwnUnitAndShowingFlag() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Each first call only starts that manager's load; one idle then completes both loads.
        app.appOpenManagerResume.showAdIfAvailable();
        app.appOpenManagerResume2.showAdIfAvailable();
        shadowOf(getMainLooper()).idle();

        assertTrue(app.appOpenManagerResume.showAdIfAvailable());
        // The first manager's dialog is kept because the second dialog becomes the latest, and
        // shownAd can no longer reach the first.
        TextView first = shownAd();
        assertTrue(app.appOpenManagerResume2.showAdIfAvailable());
        assertEquals("Test ad: YOUR_APP_OPEN_AD_UNIT_ID_2", shownAd().getText().toString());
        // The first ad is still showing, so these checks prove that each manager keeps its own
        // showing flag and its own unit.
        assertFalse(app.appOpenManagerResume2.showAdIfAvailable());

        shownAd().performClick();
        first.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void processStartReachesEveryManagerThroughItsAdapter() {
        // The process lifecycle owner is set up by hand so that its lifecycle moves to started
        // when the activity starts.
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
        int observers = ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount();

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // App adds AppOpenManager, and each resume manager adds itself, so there are at least
        // three observers; each one must log exactly one onStart line under the shared tag.
        assertTrue(observers >= 3);
        assertEquals(observers, logs("TestNewAds123", "onStart"));
    }

    @Test
    public void failedLoadsChangeNothingAndAFailedShowDropsTheAd() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppOpenManagerResume manager = app.appOpenManagerResume;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // With no active network, each of the two attempts fails to load and logs one error, and
        // no ad becomes available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(manager.showAdIfAvailable());
        shadowOf(getMainLooper()).idle();
        assertFalse(manager.showAdIfAvailable());
        shadowOf(getMainLooper()).idle();
        assertEquals(2, logs("AdsLoaded123", "error: "));
        assertFalse(manager.isAdAvailable());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        manager.showAdIfAvailable();
        app.appOpenManagerResume2.showAdIfAvailable();
        shadowOf(getMainLooper()).idle();
        // Both ads loaded, then the activity went away; each attempt still returns true, yet no
        // dialog appears, and both managers drop their ad.
        controller.pause().stop().destroy();
        assertTrue(manager.showAdIfAvailable());
        assertTrue(app.appOpenManagerResume2.showAdIfAvailable());
        assertNull(shownAd());
        assertFalse(manager.isAdAvailable());
        assertFalse(app.appOpenManagerResume2.isAdAvailable());

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // A new activity starts things over: the first attempt reloads, and the one after the idle
        // shows the fresh ad.
        assertFalse(manager.showAdIfAvailable());
        shadowOf(getMainLooper()).idle();
        assertTrue(manager.showAdIfAvailable());
        shownAd().performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void destroyingAnActivityBehindStillShowsOnTheOneInFront() {
        ActivityController<UnityPlayerActivity> behind = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        app.appOpenManagerResume.showAdIfAvailable();
        app.appOpenManagerResume2.showAdIfAvailable();
        shadowOf(getMainLooper()).idle();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Both ads loaded while the first activity was in front; destroying it after a second
        // activity is up must not stop either ad from showing there.
        behind.pause().stop().destroy();

        assertTrue(app.appOpenManagerResume.showAdIfAvailable());
        shownAd().performClick();
        assertTrue(app.appOpenManagerResume2.showAdIfAvailable());
        shownAd().performClick();
        shadowOf(getMainLooper()).idle();
    }
}

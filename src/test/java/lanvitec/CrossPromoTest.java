/*
 * Robolectric tests for the cross-promotion manager. Its init fills a main panel and an exit panel
 * from four parallel string arrays. It picks the entry after the package saved in shared
 * preferences and skips installed packages. Each click is checked for the link it opens, the panel
 * it hides, the analytics line logged under the Flurry tag, and the AdCallbacks calls, which a
 * proxy records by method name.
 */
package lanvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.App;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import ads.AdCallbacks;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    private final List<String> calls = new ArrayList<>();
    private UnityPlayerActivity activity;
    private AdCallbacks callbacks;
    /**
     * Index i of each array describes the same app; the image name is also the base of its
     * drawable names and the value of the app= report parameter.
     */
    private String[] titles;
    private String[] packages;
    private String[] images;
    private String[] links;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        callbacks = (AdCallbacks) Proxy.newProxyInstance(AdCallbacks.class.getClassLoader(),
                new Class<?>[]{AdCallbacks.class}, (proxy, m, args) -> calls.add(m.getName()));
        titles = activity.getResources().getStringArray(R.array.cross_title);
        packages = activity.getResources().getStringArray(R.array.cross_packages);
        images = activity.getResources().getStringArray(R.array.cross_img);
        links = activity.getResources().getStringArray(R.array.cross_link);
    }

    /**
     * Runs init on the singleton and returns the index of the title shown in the main panel, or -1
     * when the title matches no entry.
     */
    private int init() {
        LanviTecManager.getInstance().init(activity, callbacks);
        return Arrays.asList(titles).indexOf(text(R.id.cross_title));
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Saves the package at this index as the last one shown, so the next init starts from the
     * entry after it; the stored int is set to zero.
     */
    private void lastShown(int index) {
        activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).edit()
                .putString("ShowedLanviTecPckInt", packages[index]).putInt("ShowedLanviTecInt", 0).commit();
    }

    /**
     * The shadow package manager then reports this package as installed.
     */
    private void install(int index) {
        PackageInfo info = new PackageInfo();
        info.packageName = packages[index];
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the resource id the view's drawable was created from.
     */
    private int drawable(int viewId) {
        return shadowOf(activity.<ImageView>findViewById(viewId).getDrawable()).getCreatedFromResId();
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int drawable(int index, String kind) {
        return activity.getResources().getIdentifier(images[index] + kind, "drawable", activity.getPackageName());
    }

    /** Clicks the view, then waits for the analytics report it sends off the main thread. */
    private String clickAndReport(int id) throws Exception {
        activity.findViewById(id).performClick();
        // The serial executor runs tasks one at a time in submission order, so once this empty
        // task finishes, any report the click queued has run.
        FutureTask<Void> reported = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(reported);
        reported.get();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Flurry");
        // Returns the newest line under the tag, or null when nothing was logged.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void initFillsBothPanelsAndRotatesOnEachRun() {
        int shown = init();
        assertTrue(shown >= 0);
        String[] descriptions = activity.getResources().getStringArray(R.array.cross_description);
        assertEquals(descriptions[shown], text(R.id.cross_description));
        assertEquals(titles[shown], text(R.id.cross_title_exit));
        assertEquals(descriptions[shown], text(R.id.cross_description_exit));
        assertEquals(drawable(shown, "_icon"), drawable(R.id.cross_icon));
        assertEquals(drawable(shown, "_fullscreen"), drawable(R.id.imageView3));
        assertEquals(drawable(shown, "_icon"), drawable(R.id.cross_icon_exit));
        assertEquals(drawable(shown, "_feature"), drawable(R.id.cross_feature_exit));
        assertEquals(packages[shown], activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE)
                .getString("ShowedLanviTecPckInt", ""));

        // A second init moves to the next entry modulo the array length; with three entries, index
        // 2 wraps to 0.
        assertEquals((shown + 1) % titles.length, init());
    }

    @Test
    public void mainPanelOpensTheAppOrClosesAndReports() throws Exception {
        // With entry 0 saved, init shows entry 1, so its link and app name are expected.
        lastShown(0);
        init();
        View panel = activity.findViewById(R.id.main_cross_promo_wrapper);
        String params = "app=" + images[1];

        String report = clickAndReport(R.id.cross_install_btn);
        assertEquals(links[1], shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(report, report.startsWith("crossInterstitialClick") && report.contains(params)
                && report.contains("language=") && report.contains("country="));

        // Continue and the close cross each hide the panel and log crossInterstitialClose; all
        // three clicks, the install included, call lanviTecClose.
        for (int close : new int[]{R.id.cross_continue, R.id.close_x}) {
            panel.setVisibility(View.VISIBLE);
            report = clickAndReport(close);
            assertEquals(View.GONE, panel.getVisibility());
            assertTrue(report, report.startsWith("crossInterstitialClose") && report.contains(params));
        }
        assertEquals(Arrays.asList("lanviTecClose", "lanviTecClose", "lanviTecClose"), calls);
    }

    @Test
    public void exitPanelOpensTheAppClosesOrExits() throws Exception {
        // onResumeFlag is static, so it is cleared before the Exit button is checked for setting
        // it.
        App.onResumeFlag = false;
        // With entry 1 saved, entry 2 is shown, so its link and app name are expected.
        lastShown(1);
        init();
        View panel = activity.findViewById(R.id.cross_promo_exit);

        String report = clickAndReport(R.id.cross_button_exit);
        assertEquals(links[2], shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(report, report.startsWith("crossExitClick") && report.contains("app=" + images[2]));

        for (int close : new int[]{R.id.cross_continue_exit, R.id.close_x_exit}) {
            panel.setVisibility(View.VISIBLE);
            assertTrue(clickAndReport(close).startsWith("crossExitClose"));
            assertEquals(View.GONE, panel.getVisibility());
        }
        panel.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.cross_cancel_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        panel.setVisibility(View.VISIBLE);
        // More hides the panel and opens the developer's page on the Play Store.
        activity.findViewById(R.id.cross_more_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/dev?id="));

        // Exit finishes the activity and sets onResumeFlag; none of the exit panel's clicks reach
        // AdCallbacks.
        activity.findViewById(R.id.cross_exit_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(App.onResumeFlag);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void rotationSkipsInstalledAppsWrapsAndStopsWhenAllAreInstalled() {
        lastShown(2);
        // Saving entry 2 makes init wrap to 0, which holds only with three entries.
        assertEquals(0, init());

        install(1);
        // Installed entry 1 is skipped: from 0 the next is 2, and from 2 it wraps to 0.
        assertEquals(2, init());
        assertEquals(0, init());

        install(0);
        install(2);
        // A new activity gives panels with no text left over from the earlier inits; with every
        // package installed, both titles stay empty.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        init();
        assertEquals("", text(R.id.cross_title));
        assertEquals("", text(R.id.cross_title_exit));
    }
}

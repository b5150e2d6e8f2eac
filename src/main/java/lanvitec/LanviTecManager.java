/*
 * Runs an in-app cross-promotion for other apps listed in string-array resources, showing one
 * not-yet-installed app in a main promo view and an exit dialog. init records the activity and
 * listener, builds the list of uninstalled package indices, then setupPromo picks which app to
 * show using a package name and counter kept in SharedPreferences and binds both views. Button
 * taps open the chosen link, hide the view and log an analytics event with the device language,
 * country and app key. The picked index is shared by both views through currentIndex, mainIndex
 * and exitIndex.
 */
package lanvitec;

import ads.AdCallbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.App;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LanviTecManager {

    /**
     * Lazily created single instance; every caller of getInstance shares the same activity, arrays
     * and rotation state.
     */
    private static LanviTecManager instance;

    private Activity activity;
    private RelativeLayout mainWrapper;
    private ConstraintLayout exitLayout;

    /**
     * Chooses between the on-resume and interstitial event names when the main promo is clicked or
     * closed.
     */
    boolean showingOnResume = false;

    private AdCallbacks promoListener;
    private int promoCount = 0;
    boolean exitVisible = false;
    /**
     * Positions in the cross_packages array whose package is not found on the device, in array
     * order; filled by filterNotInstalled before any other method reads it.
     */
    private List<Integer> notInstalledIndices;
    String[] crossImages;
    String[] crossLinks;
    String[] crossTitles;
    String[] crossPackages;
    String[] crossDescriptions;
    /**
     * Index into the parallel cross_* arrays of the app picked for this run; set only when at
     * least one listed app is not installed.
     */
    int currentIndex;

    /**
     * Both stay -1 until the matching bind method runs; the click handlers use mainIndex to choose
     * the app key in event parameters.
     */
    int mainIndex = -1;
    int exitIndex = -1;

    /**
     * The counters are reset only on first creation, so later calls return the existing state
     * unchanged.
     */
    public static LanviTecManager getInstance() {
        if (instance == null) {
            instance = new LanviTecManager();
            instance.promoCount = 0;
            instance.exitVisible = false;
        }

        return instance;
    }

    public void init(Activity activity, AdCallbacks promoListener) {

        this.activity = activity;
        this.promoListener = promoListener;

        // Must run before setupPromo, which reads notInstalledIndices; the views it binds are
        // looked up with findViewById, so they must already be in the activity's layout.
        filterNotInstalled();
        setupPromo();
    }

    /**
     * The five arrays are read as parallel lists: the same index gives one app's image key, link,
     * title, package and description.
     */
    private void setupPromo() {

        crossImages = activity.getResources().getStringArray(R.array.cross_img);
        crossLinks = activity.getResources().getStringArray(R.array.cross_link);
        crossTitles = activity.getResources().getStringArray(R.array.cross_title);
        crossPackages = activity.getResources().getStringArray(R.array.cross_packages);
        crossDescriptions = activity.getResources().getStringArray(R.array.cross_description);

        // With every listed app installed nothing is picked and neither view gets content or click
        // handlers.
        if (notInstalledIndices.size() > 0) {
            currentIndex = notInstalledIndices.get(0);
            // Starts at the first uninstalled index, then moves to the position of the stored
            // last-shown package; if that package is not in the array the first uninstalled index
            // is kept.
            for (int i = 0; i < crossPackages.length; i++) {
                if (getLastShownPackage().equals(crossPackages[i])) {
                    currentIndex = i;
                }
            }
            if (getShownCount() < 0) {
                saveShown(crossPackages[currentIndex], false);
            } else {
                // advance to the next app that is not installed, wrapping to the first one
                currentIndex++;
                // Example with four packages and uninstalled indices [1, 3]: last shown at 3 gives
                // 4, which wraps to 1; last shown at 1 gives 2, which is installed, so the loop
                // steps on to 3.
                if (crossPackages.length <= currentIndex) {
                    currentIndex = notInstalledIndices.get(0);
                } else {
                    // Reaching the end of the array in the loop also wraps to the first
                    // uninstalled index, so the result is always a member of notInstalledIndices.
                    while (!isNotInstalled(currentIndex)) {
                        currentIndex++;
                        if (crossPackages.length <= currentIndex) {
                            currentIndex = notInstalledIndices.get(0);
                            break;
                        }
                    }
                }
                // Stores the newly picked package and resets the counter to 0, so the next launch
                // starts from this app.
                saveShown(crossPackages[currentIndex], true);
            }
            Log.e("CrossShTest123", "initLanviTec: " + currentIndex);
            bindMainPromo();
            bindExitPromo();
        }
    }

    /**
     * Fills the main promo view for the picked app and attaches handlers that hide it and log an
     * event.
     */
    private void bindMainPromo() {

        // main
        ImageView icon = activity.findViewById(R.id.cross_icon);
        ImageView feature = activity.findViewById(R.id.cross_feature);
        TextView title = activity.findViewById(R.id.cross_title);
        TextView description = activity.findViewById(R.id.cross_description);
        TextView cross_continue = activity.findViewById(R.id.cross_continue);
        ImageView close_x = activity.findViewById(R.id.close_x);
        TextView cross_btn = activity.findViewById(R.id.cross_button);
        ImageView cross_install_btn = activity.findViewById(R.id.cross_install_btn);
        ImageView cross_fullscreen = activity.findViewById(R.id.imageView3);

        mainWrapper = activity.findViewById(R.id.main_cross_promo_wrapper);

        final int selected;
        int index;
        Random rn = new Random();
        // Falls back to index 0 when there is at most one image or no uninstalled app, so a
        // single-entry list always shows its only app.
        if (crossImages != null && crossImages.length > 1 && notInstalledIndices != null && notInstalledIndices.size() > 0) {
            index = currentIndex;
        } else {
            index = 0;
        }
        selected = index;
        mainIndex = index;

        // Drawable names are the image key plus a suffix such as _fullscreen or _icon; each lookup
        // is wrapped so a missing view, drawable or array entry leaves that view unchanged instead
        // of failing the bind.
        try {
            cross_fullscreen.setImageResource(getResourceId(activity, crossImages[index] + "_fullscreen", "drawable", activity.getPackageName()));
        } catch (Exception | Error e) {}
        try {
            icon.setImageResource(getResourceId(activity, crossImages[index] + "_icon", "drawable", activity.getPackageName()));
        } catch (Exception | Error e) {}
        try {
            title.setText(crossTitles[index]);
            description.setText(crossDescriptions[index]);
        } catch (Exception | Error e) {}

        // selected is captured at bind time, so the link opened is the one shown even if
        // currentIndex changes later; a device with no activity to handle the link just skips
        // opening it.
        cross_install_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossLinks[selected])));
                } catch (ActivityNotFoundException anfe) {}
                hideMainPromo();

                // The language and country come from the system configuration, not the app's, and
                // go into the event parameters along with the app key.
                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                // The same tap is logged under a different event name depending on showingOnResume
                // at the moment of the click.
                if (showingOnResume) {
                    trackEvent("crossOnResumeClick", params);
                } else {
                    trackEvent("crossInterstitialClick", params);
                }
            }
        });

        // The continue text and the close icon behave the same: hide the promo and log a close
        // event without opening anything.
        cross_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMainPromo();

                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                if (showingOnResume) {
                    trackEvent("crossOnResumeClose", params);
                } else {
                    trackEvent("crossInterstitialClose", params);
                }
            }
        });

        close_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMainPromo();

                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                if (showingOnResume) {
                    trackEvent("crossOnResumeClose", params);
                } else {
                    trackEvent("crossInterstitialClose", params);
                }
            }
        });
    }

    /**
     * Binds the exit dialog to the same picked app as the main promo, using the feature image
     * instead of the fullscreen one, and also wires the cancel, exit and more-apps buttons.
     */
    private void bindExitPromo() {

        ImageView icon = activity.findViewById(R.id.cross_icon_exit);
        ImageView feature = activity.findViewById(R.id.cross_feature_exit);
        TextView title = activity.findViewById(R.id.cross_title_exit);
        TextView description = activity.findViewById(R.id.cross_description_exit);
        TextView cross_continue = activity.findViewById(R.id.cross_continue_exit);
        ImageView close_x = activity.findViewById(R.id.close_x_exit);
        TextView cross_btn = activity.findViewById(R.id.cross_button_exit);

        exitLayout = activity.findViewById(R.id.cross_promo_exit);

        int index;
        Random rn = new Random();
        // Uses the same selection rule as bindMainPromo, so exitIndex equals mainIndex after
        // setupPromo.
        if (crossImages != null && crossImages.length > 1 && notInstalledIndices != null && notInstalledIndices.size() > 0) {
            index = currentIndex;
        } else {
            index = 0;
        }
        final int selected = index;
        exitIndex = index;

        try {
            // Builds the drawable name from the image key and the _feature suffix; failures are
            // swallowed as in the main promo.
            feature.setImageResource(getResourceId(activity, crossImages[index] + "_feature", "drawable", activity.getPackageName()));
        } catch (Exception | Error e) {}
        try {
            icon.setImageResource(getResourceId(activity, crossImages[index] + "_icon", "drawable", activity.getPackageName()));
        } catch (Exception | Error e) {}
        try {
            title.setText(crossTitles[index]);
            description.setText(crossDescriptions[index]);
        } catch (Exception | Error e) {}

        cross_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossLinks[selected])));
                } catch (ActivityNotFoundException anfe) {}
                hideExitPromo();

                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                trackEvent("crossExitClick", params);
            }
        });

        cross_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideExitPromo();

                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                trackEvent("crossExitClose", params);
            }
        });

        close_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideExitPromo();

                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                String country = Resources.getSystem().getConfiguration().locale.getCountry();

                Map<String, String> params = new HashMap<>();
                params.put("language", language);
                params.put("country", country);
                try {
                    params.put("app", crossImages[mainIndex]);
                } catch (Throwable t) {}

                trackEvent("crossExitClose", params);
            }
        });

        // Cancel only hides the dialog and logs nothing.
        Button exit_cancel = activity.findViewById(R.id.cross_cancel_btn);
        exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideExitPromo();
            }
        });

        Button exit_exit = activity.findViewById(R.id.cross_exit_btn);
        // The null check guards the finish call; hiding the dialog and setting the flag happen
        // before the activity is finished.
        exit_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    hideExitPromo();
                    // Sets the shared onResumeFlag on App just before the activity finishes.
                    App.onResumeFlag = true;
                    activity.finish();
                }
            }
        });

        Button exit_more = activity.findViewById(R.id.cross_more_btn);
        exit_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed developer-page link rather than one of the listed apps, then hides
                // the dialog.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                } catch (ActivityNotFoundException anfe) {}
                hideExitPromo();
            }
        });
    }

    /**
     * Reads the package array directly from resources because setupPromo has not yet loaded
     * crossPackages when this runs.
     */
    private void filterNotInstalled() {
        String[] crapps = activity.getResources().getStringArray(R.array.cross_packages);
        notInstalledIndices = new ArrayList<>();

        for (int i = 0; i < crapps.length; i++) {
            Log.e("crossPromotest", "getNonInstaledApps: " + crapps[i]);
            if (!isAppInstalled(crapps[i], activity.getPackageManager())) {
                Log.e("crossPromotest", "getNonInstaledApps2: " + crapps[i]);
                notInstalledIndices.add(i);
            }
        }
    }

    /**
     * Linear scan of notInstalledIndices; the stored Integer is unboxed for the comparison with
     * index.
     */
    public boolean isNotInstalled(int index) {
        for (int i=0; i < notInstalledIndices.size(); i++) {
            if (index == notInstalledIndices.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false.
     */
    private boolean isAppInstalled(String uri, PackageManager pm) {
        try {
            pm.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Returns the stored package name; when none is stored it picks a random entry, saves it with
     * the counter incremented and returns it, so later calls in the same loop get that value.
     */
    public String getLastShownPackage() {
        Random rn = new Random();
        // nextInt(100) modulo the array length gives an index in range for any non-empty array;
        // setupPromo calls this only when at least one package exists.
        int index = rn.nextInt(100) % crossPackages.length;

        SharedPreferences prefs = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        if (prefs != null) {
            String intPck = prefs.getString("ShowedLanviTecPckInt", "");
            if (intPck.equals("")) {
                intPck = crossPackages[index];
                saveShown(intPck, false);
            }
            return intPck;
        } else {
            saveShown(crossPackages[index], false);
            return crossPackages[index];
        }
    }

    /**
     * The counter defaults to 0 when nothing has been saved yet.
     */
    public int getShownCount() {
        SharedPreferences prefs = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        if(prefs != null){
            return prefs.getInt("ShowedLanviTecInt", 0);
        } else {
            return 0;
        }
    }

    /**
     * Writes the counter and package together in one editor; apply makes the in-memory values
     * visible to the next read right away while the disk write happens in the background.
     */
    public void saveShown(String pkg, boolean reset){
        SharedPreferences.Editor editor = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).edit();
        int count = getShownCount();
        // With reset the counter becomes 0; otherwise it is the stored value plus one, for example
        // 2 becomes 3.
        editor.putInt("ShowedLanviTecInt", reset ? 0 : ++count);
        editor.putString("ShowedLanviTecPckInt", pkg);
        editor.apply();
    }

    /**
     * getIdentifier looks the name up by type and package; any exception is rethrown as a
     * RuntimeException, which the bind methods catch.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourcename, String pPackageName)
            throws RuntimeException {
        try {
            return context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            throw new RuntimeException("Error getting Resource ID.", e);
        }
    }

    /**
     * Hides the main view on the calling thread and then tells the listener the promo closed.
     */
    private void hideMainPromo() {
        mainWrapper.setVisibility(View.GONE);
        promoListener.lanviTecClose();
    }

    /**
     * The view change is posted to the UI thread, so this may be called from any thread.
     */
    private void hideExitPromo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitLayout.setVisibility(View.GONE);
            }
        });
        // The flag is cleared at once, before the posted visibility change may have run.
        exitVisible = false;
    }

    /**
     * Sends the event to Flurry from AsyncTask's background executor so the click handler returns
     * without waiting for the logging call.
     */
    public void trackEvent(final String eventName, final Map<String, String> parametrs) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(eventName, parametrs);
            }
        });
    }
}

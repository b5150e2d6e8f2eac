/*
 * Launches the game activity once and checks the state left by App and the layout. Both app-open
 * managers must exist, every native overlay and the rating background must start hidden, and both
 * cross-promotion panels must be on screen. The panels' views must be present, and no log line may
 * carry a throwable.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.AdMobNativeExitDialog;
import ads.AdMobNativeOnResume2;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsTheGameScreenWithAppOpenManagersStarted() {
        App app = (App) RuntimeEnvironment.getApplication();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertNotNull(app.appOpenManagerResume);
        assertNotNull(app.appOpenManagerResume2);
        for (int id : new int[]{R.id.native_on_resume, R.id.native_on_resume2, R.id.native_fullscreen_interstitial,
                R.id.native_fullscreen_interstitial2, R.id.native_interstitial_rewarded, R.id.native_interstitial_rewarded2}) {
            // All six overlays are read as AdMobNativeOnResume2 and must start hidden.
            assertEquals(View.GONE, activity.<AdMobNativeOnResume2>findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.<AdMobNativeExitDialog>findViewById(R.id.native_exit_dialog).getVisibility());
        assertEquals(View.GONE, activity.<ConstraintLayout>findViewById(R.id.rate_background).getVisibility());
        // isShown is true only when the view and every ancestor are visible, so both panels are on
        // screen at launch.
        assertTrue(activity.<RelativeLayout>findViewById(R.id.main_cross_promo_wrapper).isShown());
        assertTrue(activity.<ConstraintLayout>findViewById(R.id.cross_promo_exit).isShown());
        for (int id : new int[]{R.id.cross_icon, R.id.cross_feature, R.id.imageView3, R.id.close_x, R.id.cross_install_btn,
                R.id.cross_icon_exit, R.id.cross_feature_exit, R.id.close_x_exit}) {
            assertNotNull(activity.<ImageView>findViewById(id));
        }
        for (int id : new int[]{R.id.cross_title, R.id.cross_description, R.id.cross_continue, R.id.cross_button,
                R.id.cross_title_exit, R.id.cross_description_exit, R.id.cross_continue_exit, R.id.cross_button_exit}) {
            assertNotNull(activity.<TextView>findViewById(id));
        }
        for (int id : new int[]{R.id.cross_cancel_btn, R.id.cross_exit_btn, R.id.cross_more_btn}) {
            assertNotNull(activity.<Button>findViewById(id));
        }
        // A logged exception fails the test even if the code caught it, and the log line becomes
        // the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.toString(), item.throwable == null);
        }
    }
}

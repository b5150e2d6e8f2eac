/*
 * Drives RateDialogManager on a fully set-up UnityPlayerActivity under Robolectric, covering
 * session eligibility, the rate prompt's chain of dialogs, the feedback mail intent and how the
 * feedback block moves when the visible frame shrinks. Each test works on the newest dialog
 * through click(), which clicks a view in it and returns whichever dialog is newest afterwards.
 * Analytics events are read back from the log under tag Flurry, where FlurryAgent.logEvent writes
 * them. Review-flow steps are read from tag InAppReview.
 */
package ratemanager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private UnityPlayerActivity activity;
    private RateDialogManager rate;
    /**
     * Overlay view from the activity's layout; the prompt shows it, and the later and send exits
     * hide it again.
     */
    private View background;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its layout, including
        // rate_background, exists before the manager is built; each test gets a new activity and
        // manager.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        rate = new RateDialogManager(activity);
        background = activity.findViewById(R.id.rate_background);
    }

    /**
     * Returns the next dialog if the click opened one; otherwise it returns the same dialog, so
     * callers check isShowing() to tell whether the click closed it.
     */
    private static Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> reports() throws Exception {
        // An empty task queued behind any work already on the serial executor: get() returns only
        // after everything queued earlier has run, so the Flurry log entries that work writes are
        // present when read.
        FutureTask<Void> reported = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(reported);
        reported.get();
        return ShadowLog.getLogsForTag("Flurry").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Reads a tag's log at once, without waiting on the executor as reports() does.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eligibleOnSessionsTwoToFiveAndSeven() {
        List<Integer> eligible = new ArrayList<>();
        // Each pass increments before it checks, so pass n tests the state after n sessions; of
        // sessions 1 to 8 only 1, 6 and 8 are ineligible.
        for (int session = 1; session <= 8; session++) {
            rate.incrementSessionCount();
            if (rate.isEligibleForRating()) {
                eligible.add(session);
            }
        }
        assertEquals(List.of(2, 3, 4, 5, 7), eligible);
        // Session 8 is not eligible, yet the flag is still set, so shouldAskForReview reports the
        // flag apart from the session rule.
        assertTrue(rate.shouldAskForReview());
    }

    @Test
    public void noPromptWhenTheFlagIsClearedOrThisInstanceHasShownOne() {
        rate.incrementSessionCount();
        rate.incrementSessionCount();
        // Two sessions make this manager eligible, so the false results below come from the
        // cleared flag alone.
        rate.setAskForReview(false);
        assertFalse(rate.isEligibleForRating());
        assertFalse(rate.shouldAskForReview());

        rate.setAskForReview(true);
        rate.showRatePrompt();
        assertFalse(rate.isEligibleForRating());
        assertFalse(rate.shouldAskForReview());
        // After a prompt this manager stays ineligible even with the flag set again, while a
        // second manager on the same activity is eligible, so the shown-once block belongs to the
        // instance.
        assertTrue(new RateDialogManager(activity).isEligibleForRating());
    }

    @Test
    public void promptShowsTheBackgroundAndLeadsToTheSecondOrFeedbackDialog() throws Exception {
        rate.showRatePrompt();
        assertEquals(View.VISIBLE, background.getVisibility());
        assertNotNull(click(R.id.btn_yes).findViewById(R.id.btn_later));

        rate.showRatePrompt();
        assertNotNull(click(R.id.btn_no).findViewById(R.id.feedback_text));
        // Yes opened the second dialog (it holds btn_later) and no opened the feedback dialog (it
        // holds feedback_text); the reports come out in click order.
        assertEquals(List.of("rate_report {1=first_dialog_yes}", "rate_report {1=first_dialog_no}"), reports());
    }

    @Test
    public void secondDialogRatesOpensFeedbackOrWaits() throws Exception {
        rate.showRatePrompt();
        click(R.id.btn_yes);
        // Later closes the second dialog and hides the overlay but keeps the flag set, so the
        // prompt can come back.
        assertFalse(click(R.id.btn_later).isShowing());
        assertEquals(View.GONE, background.getVisibility());
        assertTrue(rate.getAskForReview());

        rate.showSecondDialog();
        assertNotNull(click(R.id.btn_no).findViewById(R.id.feedback_text));

        rate.showSecondDialog();
        assertFalse(click(R.id.btn_yes).isShowing());
        assertFalse(rate.getAskForReview());
        assertEquals(List.of("review flow requested", "review flow launched"), logs("InAppReview"));
        // containsAll rather than equals, since the order of these reports and any further events
        // are not checked.
        assertTrue(reports().containsAll(List.of("rate_report {1=second_dialog_later}",
                "rate_report {1=second_dialog_no}", "rate_report {1=second_dialog_yes}")));
    }

    @Test
    public void feedbackIsMailedOnlyWithTextAndClosingClearsTheFlag() throws Exception {
        rate.showRatePrompt();
        Dialog feedback = click(R.id.btn_no);
        // With the text field still empty, send leaves the feedback dialog open.
        assertTrue(click(R.id.btn_send).isShowing());

        feedback.<EditText>findViewById(R.id.feedback_text).setText("More levels please");
        click(R.id.btn_send);
        assertFalse(feedback.isShowing());
        assertFalse(rate.getAskForReview());
        assertEquals(View.GONE, background.getVisibility());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent; its mailto data carries the typed text URL-encoded,
        // with spaces as %20, along with the feedback address.
        String mail = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
        assertTrue(mail, mail.startsWith("mailto:") && mail.contains("More%20levels%20please")
                && mail.contains("feedback@mail.example"));

        rate.setAskForReview(true);
        rate.showFeedbackDialog();
        // Closing without sending also clears the flag, just as send does.
        assertFalse(click(R.id.close_dialog).isShowing());
        assertFalse(rate.getAskForReview());
        assertTrue(reports().containsAll(List.of("rate_report {1=feedback_send}", "rate_report {1=feedback_dialog_close}")));
    }

    @Test
    public void keyboardLiftsTheFeedbackBlockAndSetsItBackWhenItCloses() {
        rate.showFeedbackDialog();
        View block = ShadowDialog.getLatestDialog().findViewById(R.id.block);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // A shrink right after the dialog appears, before the main looper has been idled for a
        // second, leaves the block's topToTop unset, so the block is not lifted.
        resizeVisibleFrame(height - 200);
        assertEquals(-1, ((ConstraintLayout.LayoutParams) block.getLayoutParams()).topToTop);
        resizeVisibleFrame(height);
        // Restores the full height and lets a second of delayed main-looper work run before the
        // lift is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Shrinking by 151 px pins the block to block_wraper at top, start and end with a 120 px
        // top margin and frees its bottom; restoring the height pins all four sides and resets the
        // margin to 0.
        resizeVisibleFrame(height - 151);
        ConstraintLayout.LayoutParams lifted = (ConstraintLayout.LayoutParams) block.getLayoutParams();
        assertEquals(120, lifted.topMargin);
        assertEquals(List.of(R.id.block_wraper, R.id.block_wraper, R.id.block_wraper, -1),
                List.of(lifted.topToTop, lifted.startToStart, lifted.endToEnd, lifted.bottomToBottom));

        resizeVisibleFrame(height);
        ConstraintLayout.LayoutParams resting = (ConstraintLayout.LayoutParams) block.getLayoutParams();
        assertEquals(0, resting.topMargin);
        assertEquals(List.of(R.id.block_wraper, R.id.block_wraper, R.id.block_wraper, R.id.block_wraper),
                List.of(resting.topToTop, resting.startToStart, resting.endToEnd, resting.bottomToBottom));
    }

    /**
     * Imitates the keyboard opening or closing: the default display gets the new height, the
     * decor's view root is told the window resized, and layout is requested. Idling the main
     * looper then runs the layout pass and whatever it triggers before the caller reads the
     * params.
     */
    private void resizeVisibleFrame(int height) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        View decor = activity.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callDispatchResized();
        decor.requestLayout();
        shadowOf(getMainLooper()).idle();
    }
}

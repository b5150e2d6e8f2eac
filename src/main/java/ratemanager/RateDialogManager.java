/*
 * Runs an in-app rating prompt: a first yes/no dialog leads either to a second dialog that can
 * start the Play in-app review flow, or to a feedback dialog that hands the typed text to an email
 * chooser. Lasting state lives in the "RATE_MANAGER_DATA" shared preferences (the askForReview
 * flag, a session count and a randomly chosen flow), while firstDialogShown, lastWindowHeight and
 * feedbackReady live only in this instance. A global layout listener on the activity's decor view
 * compares visible window heights to spot the soft keyboard and moves the feedback block while
 * that dialog is ready. showRatePrompt starts the sequence and shows a backdrop view, and each
 * button that ends the sequence hides it again. Every button tap also logs an analytics event on a
 * background thread.
 */
package ratemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RateDialogManager {
    /**
     * Rebound to the R.id.block view of each new feedback dialog in createFeedbackDialog; the two
     * layout methods move this view.
     */
    LinearLayout feedbackBlock;
    private Activity activity;
    private String language = "en";
    /**
     * Each field is replaced by a new Dialog every time its show method runs, so it refers to the
     * most recently built one.
     */
    private Dialog rateDialog, secondDialog, feedbackDialog;
    /**
     * Looked up once in the constructor; if the activity content has no such view, this is null
     * and the show/hide posts fail silently inside their catch blocks.
     */
    private ConstraintLayout rateBackground;
    /**
     * Visible frame height seen on the previous layout pass, in pixels; 0 means no baseline yet,
     * so the listener records the height without moving anything.
     */
    private int lastWindowHeight = 0;
    /**
     * True from one second after the feedback dialog appears until it is sent or closed; gates the
     * listener's keyboard handling.
     */
    private boolean feedbackReady = false;
    /**
     * Held only in memory, so it blocks a repeat prompt within this instance but starts false
     * again for every newly built manager.
     */
    private boolean firstDialogShown = false;

    public RateDialogManager(Activity act) {
        this.activity = act;

        // -1 is the "never set" value, so the flow is chosen once and then kept across launches.
        if (activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).getInt("flow", -1) == -1) {
            //set flow
            Random r = new Random();
            // nextInt(100) gives 0..99 and % 2 maps that to 0 or 1 with equal odds; for example 37
            // gives 1 and 42 gives 0.
            setFlow(r.nextInt(100) % 2);
        }

        rateBackground = activity.findViewById(R.id.rate_background);

        // Registered once per instance and never removed, so every manager built for the same
        // activity adds its own listener.
        registerLayoutListener();
    }

    /**
     * Posted to the UI thread so any thread may call it; the catch absorbs a null rateBackground.
     */
    private void showBackground() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rateBackground.setVisibility(View.VISIBLE);
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Called from every path that ends the sequence: second dialog yes or later, and feedback send
     * or close.
     */
    private void hideBackground() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rateBackground.setVisibility(View.GONE);
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * showFirstDialog builds and shows a Dialog directly, so call this on the UI thread; the
     * backdrop change is posted and may apply after the dialog appears.
     */
    public void showRatePrompt() {
        showFirstDialog();
        showBackground();
    }

    /**
     * Ignores the session count: true whenever this instance has not shown the first dialog and
     * the stored flag is still true, which it is by default on a fresh install.
     */
    public boolean shouldAskForReview() {
        int sessionCount = getSessionCount();
        return !firstDialogShown && getAskForReview();
    }

    /**
     * Adds a session gate to shouldAskForReview's test: only counts 2, 3, 4, 5 and 7 qualify.
     */
    public boolean isEligibleForRating() {
        int sessionCount = getSessionCount();

        if (firstDialogShown || !getAskForReview()) {
            return false;
        } else {
            // For example a count of 6 returns false even with the flag set, and any count of 8 or
            // more never qualifies again.
            if (sessionCount == 2 || sessionCount == 3 || sessionCount == 4 || sessionCount == 5 || sessionCount == 7) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Asks Play for a ReviewInfo asynchronously and continues in launchReviewFlow once that
     * request completes.
     */
    public void requestReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(reviewManager, task));
    }

    /**
     * A failed request ends here with nothing shown or logged; on success the review UI is
     * launched and its completion callback ignores the outcome.
     */
    private void launchReviewFlow(ReviewManager reviewManager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // nothing to do once the review flow completes
                }
            });
        }
    }

    /**
     * Scales by densityDpi / 160; for example at 480 dpi the factor is 3.0, so 20 dp becomes 60
     * px.
     */
    public static float dpToPx(final float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public void showFirstDialog() {
        // Set before the dialog is built, so shouldAskForReview and isEligibleForRating return
        // false for this instance from now on.
        firstDialogShown = true;

        // Full-screen translucent theme plus a transparent window background lets the layout draw
        // its own card over the backdrop.
        rateDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rateDialog.setContentView(R.layout.review_main_dialog);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches can't close it, which leaves the two buttons as the
        // only exits.
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);


        Window window = rateDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        TextView textView = rateDialog.findViewById(R.id.textView);

        View no = rateDialog.findViewById(R.id.btn_no);
        // Neither button here hides the backdrop, since the next dialog continues on top of it.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                showFeedbackDialog();

                // The event key is the rate version as text ("1"), and the value names the button
                // that was tapped.
                reportEvent("" + getRateVersion(), "first_dialog_no");
            }
        });
        View yes = rateDialog.findViewById(R.id.btn_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                showSecondDialog();

                reportEvent("" + getRateVersion(), "first_dialog_yes");
            }
        });

        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.e("dismissTest123", "onDismiss: ");
            }
        });

        rateDialog.show();
    }

    /**
     * Runs on every showFeedbackDialog call, so each showing gets a fresh dialog, empty text and a
     * newly bound feedbackBlock.
     */
    private void createFeedbackDialog() {
        feedbackDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        feedbackDialog.setContentView(R.layout.feedback_dialog);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.setCancelable(false);
        feedbackDialog.setCanceledOnTouchOutside(false);

        Window window = feedbackDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        EditText feedbackText = feedbackDialog.findViewById(R.id.feedback_text);
        feedbackText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("dialogKeyboardTest", "onFocusChange: true");
                } else {
                    Log.e("dialogKeyboardTest", "onFocusChange: false");
                }
            }
        });


        feedbackBlock = feedbackDialog.findViewById(R.id.block);


        TextView textView = feedbackDialog.findViewById(R.id.textView);

        View send = feedbackDialog.findViewById(R.id.btn_send);
        // Empty text makes the tap do nothing and leaves the dialog open; text that is only spaces
        // still counts as non-empty and is sent.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feedbackText.getText().toString().equals("")) {
                    feedbackDialog.dismiss();
                    feedbackReady = false;
                    // Clearing the stored flag makes both eligibility checks return false in later
                    // sessions too.
                    setAskForReview(false);
                    sendFeedbackEmail(feedbackText.getText().toString());

                    reportEvent("" + getRateVersion(), "feedback_send");
                    hideBackground();
                }
            }
        });

        View close = feedbackDialog.findViewById(R.id.close_dialog);
        // Closing also clears the flag, so leaving without feedback stops future prompts just as
        // sending does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click handler already runs on the UI thread, where runOnUiThread executes the
                // runnable at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAskForReview(false);
                        feedbackDialog.dismiss();
                        feedbackReady = false;

                        reportEvent("" + getRateVersion(), "feedback_dialog_close");
                        hideBackground();
                    }
                });
            }
        });


        feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.e("dismissTest123", "onDismiss: ");
            }
        });
    }

    /**
     * Order matters: the dialog is built before it is shown, and lastWindowHeight is zeroed so the
     * first layout pass afterwards sets a fresh baseline instead of comparing against a height
     * from before.
     */
    public void showFeedbackDialog() {
        createFeedbackDialog();

        lastWindowHeight = 0;
        feedbackDialog.show();

        // The one-second delay keeps layout passes caused by the dialog appearing from being read
        // as keyboard changes; Handler() binds to the calling thread's Looper, which here is the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackReady = true;
            }
        }, 1000);
        lastWindowHeight = 0;
    }

    /**
     * Pins the block to the top of block_wraper with no bottom constraint, so it sits high above
     * the keyboard; the top margin is 120 raw pixels while the side margins are 20 dp, and the
     * height stays fixed at 370 dp.
     */
    private void updateFeedbackLayout() {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(370, activity));
        lp.endToEnd = R.id.block_wraper;
        lp.topToTop = R.id.block_wraper;
        lp.startToStart = R.id.block_wraper;
        lp.setMargins((int) dpToPx(20, activity), 120, (int) dpToPx(20, activity), 0);

        Log.e("LayoutTest123", "onGlobalLayout: 1");

        Log.e("LayoutTest123", "onGlobalLayout: 2");
        feedbackBlock.setLayoutParams(lp);


        Log.e("LayoutTest123", "onGlobalLayout: 3");
    }

    /**
     * Restores the top and bottom constraints with zero top margin, which centres the block
     * vertically again; unlike updateFeedbackLayout it posts itself to the UI thread.
     */
    private void resetFeedbackLayout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) dpToPx(370, activity));
                lp.setMargins((int) dpToPx(20, activity), 0, (int) dpToPx(20, activity), 0);
                lp.bottomToBottom = R.id.block_wraper;
                lp.endToEnd = R.id.block_wraper;
                lp.topToTop = R.id.block_wraper;
                lp.startToStart = R.id.block_wraper;
                feedbackBlock.setLayoutParams(lp);
            }
        });
    }

    /**
     * Every global layout pass of the decor view reads the visible frame height; a fall of more
     * than 150 px counts as the keyboard opening and a rise of more than 150 px as it closing.
     */
    private void registerLayoutListener() {
        try {
            View decorView = activity.getWindow().getDecorView();

            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // One Rect reused for every pass instead of allocating one per layout.
                private final Rect visibleFrame = new Rect();

                @Override
                public void onGlobalLayout() {

                    try {
                        // Fills visibleFrame with the part of the window not covered by system
                        // decorations such as the soft keyboard.
                        decorView.getWindowVisibleDisplayFrame(visibleFrame);

                        int currentWindowHeight = visibleFrame.height();

                        // react to the keyboard opening or closing while the feedback dialog is up
                        if (lastWindowHeight != 0 && feedbackReady) {

                            // For example a last height of 1800 and a current one of 1000 gives
                            // 1800 > 1150, so the block moves up; a change from 1800 to 1700 moves
                            // nothing.
                            if (lastWindowHeight > currentWindowHeight + 150) {

                                try {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {

                                            try {
                                                // Tried up to four times; an exception on the fourth
                                                // attempt is ignored.
                                                updateFeedbackLayout();
                                            } catch (Exception e) {
                                                try {
                                                    updateFeedbackLayout();
                                                } catch (Exception e1) {
                                                    try {
                                                        updateFeedbackLayout();
                                                    } catch (Exception e2) {
                                                        try {
                                                            updateFeedbackLayout();
                                                        } catch (Exception e3) {

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });

                                    } catch (Exception e) {

                                } catch (Error e) {

                            }
                            } else if (lastWindowHeight + 150 < currentWindowHeight) {
                                // For example a last height of 1000 and a current one of 1800
                                // gives 1150 < 1800, so the centred layout returns.
                                try {
                                    resetFeedbackLayout();
                                } catch (Exception e) {
                                    try {
                                        resetFeedbackLayout();
                                    } catch (Exception e2) {
                                        try {
                                            resetFeedbackLayout();
                                        } catch (Exception e3) {

                                        }
                                    }
                                }
                                catch (Error e) {

                                }
                            }


                        }
                        // Updated on every pass, ready or not, so once feedbackReady turns true
                        // the comparison uses the latest height and not the one from when the
                        // dialog opened.
                        lastWindowHeight = currentWindowHeight;
                    } catch (Exception e) {

                    } catch (Error e) {

                    }
                }

                });
        } catch(Exception e) {

        } catch(Error e) {

        }
    }


    /**
     * btn_no opens feedback. Only btn_yes clears the persisted flag. "Later"
     * leaves it set, so a later instance may prompt again.
     */
    public void showSecondDialog() {

        // Same window setup as the first dialog: full screen, transparent, and closed only by its
        // buttons.
        secondDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        secondDialog.setContentView(R.layout.review_second_dialog);
        secondDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        secondDialog.setCancelable(false);
        secondDialog.setCanceledOnTouchOutside(false);


        Window window = secondDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        TextView textView = secondDialog.findViewById(R.id.textView);

        View no = secondDialog.findViewById(R.id.btn_no);
        // Like the first dialog's no, this goes to feedback and keeps the backdrop up.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondDialog.dismiss();
                showFeedbackDialog();

                reportEvent("" + getRateVersion(), "second_dialog_no");
            }
        });
        View yes = secondDialog.findViewById(R.id.btn_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the review request, so the prompt stays off even if
                // Play returns a failed task.
                setAskForReview(false);
                secondDialog.dismiss();
                // The review flow runs asynchronously, so the backdrop is hidden without waiting
                // for it.
                requestReview();

                reportEvent("" + getRateVersion(), "second_dialog_yes");
                hideBackground();
            }
        });

        View later = secondDialog.findViewById(R.id.btn_later);
        // Only dismisses and hides the backdrop; a newly built manager can prompt again on a
        // qualifying session count.
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                secondDialog.dismiss();

                reportEvent("" + getRateVersion(), "second_dialog_later");
                hideBackground();
            }
        });

        secondDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {

            }
        });

        secondDialog.show();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getAskForReview already sees the new value.
     */
    public void setAskForReview(boolean askForReview) {
        SharedPreferences pref = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("askForReview", askForReview);
        ed.apply();
    }

    public boolean getAskForReview() {
        SharedPreferences pref = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);

        // Defaults to true, so a fresh install is eligible to be asked.
        if (pref != null)
            return pref.getBoolean("askForReview", true);
        else return true;
    }

    /**
     * Read-then-write: a missing key reads as 0, so the first call after install stores 1.
     */
    public void incrementSessionCount() {
        SharedPreferences pref = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        int sessionCount = getSessionCount() + 1;
        ed.putInt("sessionCount", sessionCount);
        ed.apply();
    }

    public int getSessionCount() {
        SharedPreferences pref = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);

        if (pref != null)
            return pref.getInt("sessionCount", 0);
        else return 0;
    }

    /**
     * The constructor stores 0 or 1 here; being public, other code can overwrite that choice.
     */
    public void setFlow(int flow) {
        SharedPreferences pref = activity.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("flow", flow);
        ed.apply();
    }

    /**
     * Only the feedback text is URI-encoded; the two newlines, the package name and the recipient
     * part are appended as raw text after it, and the chooser lets the user pick a mail app.
     */
    protected void sendFeedbackEmail(String feedback) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "Feedback" + "&body=" + Uri.encode(feedback) + "\n\n" + activity.getPackageName() + "&to=" + "feedback@mail.example"));
        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * The same constant is used as the key of every event this class logs.
     */
    public int getRateVersion() {
        return 1;
    }

    /**
     * Runs on AsyncTask's shared background executor; each call logs one "rate_report" event whose
     * map has a single entry, for example {"1": "feedback_send"}.
     */
    private void reportEvent(final String key, final String value) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> events = new HashMap<>();
                events.put(key, value);
                com.flurry.android.FlurryAgent.logEvent("rate_report", events);
            }
        });
    }
}

/*
 * Shows a non-cancelable RateDialog for a live activity. When finishOnClose is set, the activity
 * is finished once a rating, feedback, an error or a qualifying dismiss ends the flow. The static
 * ratingInProgress flag is reset when the dialog opens and after each dismiss. A dismiss finishes
 * the activity only while that flag is false.
 */
package unnamed;

import android.app.Activity;

/**
 * Helper class to show the rating dialog.
 */
public class RateDialogHelper {

    private static boolean ratingInProgress;

    static boolean isRatingInProgress() {
        return ratingInProgress;
    }

    /**
     * Show a rating dialog.
     * @param activity The activity.
     * @param finishOnClose Finish the activity when dialog closes or not.
     */
    public static void showRatingDialog(final Activity activity, final boolean finishOnClose) {

        // A null or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ratingInProgress = false;
        final RateDialog ratingProcess = new RateDialog(activity, true, false);
        ratingProcess.setCancelable(false);
        ratingProcess.show(activity, new RateListener() {

            @Override
            public void onDismiss(int type) {
                // Only dismiss type 3 can finish the activity here; other types just reset the
                // flag.
                if (type == 3 && !isRatingInProgress() && finishOnClose) {
                    activity.finish();
                }
                ratingInProgress = false;
            }

            @Override
            public void onRated() {
                // The rated mark is stored both through Statistics.setRated for this activity and
                // as the default boolean hasRated.
                Statistics.setRated(activity, true);
                Statistics.putDefaultBoolean("hasRated", true);
                if (finishOnClose) {
                    activity.finish();
                }
            }

            @Override
            public void onTrackEvent(String category, String event, String label) {
                Analytics2.log(category, event + "/" + label);
            }

            @Override
            public void onError(Throwable error) {
                if (finishOnClose) {
                    activity.finish();
                }
            }

            @Override
            public void onFeedback(int rating) {
                if (finishOnClose) {
                    activity.finish();
                }
            }

        }, finishOnClose);

    }
}

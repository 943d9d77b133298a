/*
 * Shows the third-party rating dialog over an activity and maps its callbacks onto app state. A
 * rating is stored so that later prompts stop, and tracking events go to analytics. When
 * finishOnClose is set, the rated, error and feedback outcomes, and one dismiss reason, also
 * finish the host activity.
 */
package com.torsavia.aorecorder.home.rate;

import android.app.Activity;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.zjsoft.rate.RateManager;
import com.zjsoft.rate.listeners.RateListener;

public class DlgUtils {

    private static boolean ratePromptShown;

    public static void showRateDialog(final Activity activity, final boolean finishOnClose) {
        // A null or finishing activity gets no dialog, because the callbacks finish the activity
        // or store preferences through it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The flag is cleared before each showing and again on every dismiss, so its value never
        // carries over from an earlier dialog.
        ratePromptShown = false;
        RateManager rateManager = new RateManager(activity, true, false);
        rateManager.setCancelable(false);
        rateManager.show(activity, new RateListener() {
            @Override
            public void onDismiss(int reason) {
                // Only dismiss reason 3 finishes the activity here, and only while the flag is
                // false and the caller asked for it; other reasons leave the activity open.
                if (reason == 3 && !ratePromptShown && finishOnClose) {
                    activity.finish();
                }
                ratePromptShown = false;
            }

            @Override
            public void onRated() {
                SPUtils.setRated(activity, true);
                // "hasRated" is the key that RateUtils.resolveRateType checks first, so once it is
                // true every later call returns -1.
                SPUtils.putDefaultBoolean("hasRated", true);
                if (finishOnClose) {
                    activity.finish();
                }
            }

            @Override
            public void onTrackEvent(String category, String action, String label) {
                // The category is passed unchanged, and action and label are joined with a slash:
                // "Click" and "5" become "Click/5".
                AnalyticsUtils.logClickEvent(category, action + "/" + label);
            }

            @Override
            public void onError(Throwable error) {
                if (finishOnClose) {
                    activity.finish();
                }
            }

            @Override
            public void onFeedback(int stars) {
                if (finishOnClose) {
                    activity.finish();
                }
            }
        }, finishOnClose);
    }
}

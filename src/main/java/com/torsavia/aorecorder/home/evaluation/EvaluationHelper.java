package com.torsavia.aorecorder.home.evaluation;

import android.app.Activity;
import android.content.Intent;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * Asks the user to rate the app after they deleted recordings they had just made: each deletion of
 * a recording younger than EVALUATE_WINDOW_MS counts, and once the count reaches the threshold
 * (remote value EvaluateNumsInterval) the next showIfNeeded opens the rate screen, unless the user has
 * rated ("hasRated", as RateUtils reads it).
 */
public class EvaluationHelper {
    public static final long EVALUATE_WINDOW_MS = 24 * 60 * 60 * 1000L;
    private static final String RATE_ACTIVITY = "com.torsavia.aorecorder.home.rate.RateActivity";
    private static final EvaluationHelper INSTANCE = new EvaluationHelper();
    private long deleteThreshold = 1;
    private int deletedCount;

    public static EvaluationHelper getInstance() {
        return INSTANCE;
    }

    public void setDeleteThreshold(long threshold) {
        deleteThreshold = threshold;
    }

    public void onVideoDeleted(long recordedAt, boolean viewed) {
        if (System.currentTimeMillis() - recordedAt < EVALUATE_WINDOW_MS) {
            deletedCount++;
        }
    }

    public void showIfNeeded(Activity activity) {
        if (deletedCount == 0 || deletedCount < deleteThreshold) {
            return;
        }
        deletedCount = 0;
        if (SPUtils.getDefaultBoolean("hasRated", false)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, RATE_ACTIVITY);
        intent.putExtra("rateDialogType", 2);
        activity.startActivity(intent);
    }
}

// Stand-in for com.zjsoft.rate's RateManager (not served): a plain five-star rate dialog that opens the store for a good rating.
package com.zjsoft.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.zjsoft.rate.listeners.RateListener;

public class RateManager {
    public static final int CLOSED = 3;
    private static RateManager current;

    private boolean cancelable = true;
    private AlertDialog dialog;
    private RateListener listener;

    public RateManager(Context context, boolean showFeedback, boolean debug) {
    }

    /** The manager of the dialog shown last. */
    public static synchronized RateManager getInstance() {
        if (current == null) {
            current = new RateManager(null, true, false);
        }
        return current;
    }

    /** Whether back or a touch outside closes the dialog. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Shows the dialog over the activity. */
    public void show(final Activity activity, final RateListener listener, boolean finishOnClose) {
        synchronized (RateManager.class) {
            current = this;
        }
        this.listener = listener;
        try {
            final RatingBar stars = new RatingBar(activity);
            stars.setNumStars(5);
            stars.setStepSize(1f);
            dialog = new AlertDialog.Builder(activity)
                    .setView(stars)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, (d, w) -> rated(activity, (int) stars.getRating()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnDismissListener(d -> {
                if (this.listener != null) {
                    this.listener.onDismiss(CLOSED);
                }
            });
            dialog.show();
            listener.onTrackEvent("Rate", "show", activity.getClass().getSimpleName());
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    private void rated(Activity activity, int stars) {
        RateListener l = listener;
        listener = null;
        l.onTrackEvent("Rate", "stars", String.valueOf(stars));
        if (stars <= 3) {
            l.onFeedback(stars);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            l.onRated();
        } catch (Exception e) {
            l.onError(e);
        }
    }

    /** Closes the dialog; when silent, the listener hears nothing of it. */
    public void dismiss(boolean silent) {
        if (silent) {
            listener = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        listener = null;
        dialog = null;
        synchronized (RateManager.class) {
            if (current == this) {
                current = null;
            }
        }
    }
}

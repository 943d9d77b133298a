/*
 * Progress dialog for a reverse operation driven by a ReversePresenter. The presenter pushes
 * progress, status, titles and failures through the ReverseView methods. The fragment turns them
 * into an eased percentage, a foreground progress drawable over a preview image, and a stage label
 * followed by animated dots. onViewCreated binds the views, wires throttled clicks, hides the main
 * panel, stops back presses from cancelling and starts a 600 ms dot timer, which onDestroyView
 * disposes. onFailed shows the main panel with a retry label, and clicking it hides the panel
 * again and calls presenter.retry().
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalralin.instashot.widget.RippleImageView;

import java.util.concurrent.TimeUnit;

public class ReverseFragment extends BaseMvpFragment<ReverseView, ReversePresenter> implements ReverseView {

    private final String TAG = "ReverseFragment";
    private TextView dotsText;
    private TextView statusText;
    private TextView titleText;
    private TextView percentText;
    private RippleImageView previewImage;
    private ConstraintLayout mainPanel;
    private ConstraintLayout otherPanel;
    private TextView cancelText;
    private TextView applyText;

    private ProgressForegroundDrawable progressDrawable; // foreground drawable that shows the progress
    /**
     * Highest eased progress shown so far; easeProgress never returns less than it, and onReset
     * sets it back to 0.
     */
    private float maxProgress;
    /**
     * Number of dots for the next timer tick, kept within 0..3 by updateDots.
     */
    private int dotCount;
    private io.reactivex.disposables.Disposable timer;
    private Bitmap sourceBitmap;

    @Override
    protected int getLayoutRes() {
        return LayoutIds.fragment_reverse;
    }

    @Override
    protected String getFragmentTag() {
        return "ReverseFragment";
    }

    public int getScreenId() {
        return LayoutIds.fragment_reverse;
    }

        private FrameLayout createView(LayoutInflater inflater) {
        // The inflated layout is added at a fixed 270 dp width and centered in this root.
        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        root.addView(inflater.inflate(getLayoutRes(), root, false), lp);
        // the status is set here, before onViewCreated binds the other views
        statusText = root.findViewById(IdRes.status_text);
        setStatus(progressLabel(0.0f));
        return root;
    }

    private void bindViews(View root) {
        dotsText = root.findViewById(IdRes.dots_text);
        statusText = root.findViewById(IdRes.status_text);
        titleText = root.findViewById(IdRes.title_text);
        percentText = root.findViewById(IdRes.percent_text);
        previewImage = root.findViewById(IdRes.preview_image);
        mainPanel = root.findViewById(IdRes.main_panel);
        otherPanel = root.findViewById(IdRes.other_panel);
        applyText = root.findViewById(IdRes.apply_text);
        cancelText = root.findViewById(IdRes.cancel_text);
    }

    private void bindClicks() {
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap cannot cancel twice.
        RxViews.clicks(titleText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action<Void>() {
            @Override
            public void call(Void v) {
                presenter.cancel(true);
            }
        });
        RxViews.clicks(cancelText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action<Void>() {
            @Override
            public void call(Void v) {
                // Hiding the panel before retrying returns the dialog to the progress-only layout
                // set up in onViewCreated.
                setPanelVisible(false);
                presenter.retry();
            }
        });
        RxViews.clicks(applyText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action<Void>() {
            @Override
            public void call(Void v) {
                presenter.cancel(true);
            }
        });
    }

    // eases the raw progress and never lets the shown value go backwards
    private float easeProgress(float progress) {
        // Maps 0..1 onto a quarter sine wave, which rises fast early and flattens near 1: 0.5
        // gives sin(π/4) ≈ 0.707.
        double angle = progress * Math.PI / 2.0;
        float eased = (float) Math.sin(angle);
        // Small inputs get a boost: 0.02 gives sin(0.0314) ≈ 0.031, plus 0.01 is 0.041, times 1.2
        // is about 0.050; 0.07 skips the addition and gives about 0.132.
        if (progress < 0.10f) {
            if (progress < 0.05f) {
                eased += 0.01f;
            }
            eased *= 1.2f;
        }
        // Keeping the maximum keeps the shown value from falling when raw progress drops or the
        // boost ends at 0.10 (0.099 eases to about 0.186, but 0.10 only to 0.156).
        maxProgress = Math.max(maxProgress, eased);
        return maxProgress;
    }

    private String progressLabel(float progress) {
        // Three stages by eased progress: above 0.60 final, above 0.20 middle, otherwise start;
        // exactly 0.20 still counts as start.
        int resId = progress > 0.60f ? R.string.progress_stage_final : (progress > 0.20f ? R.string.progress_stage_middle : R.string.progress_stage_start);
        // Ellipsis and periods are stripped because updateDots draws the trailing dots in their
        // own view.
        return getString(resId).replace("\u2026", "").replace(".", "");
    }

    private void stopTimer() {
        // timer is null if startTimer never ran.
        if (timer != null) {
            timer.dispose();
        }
    }

    private void setupPreview() {
        if (sourceBitmap != null) {
            previewImage.setImageBitmap(sourceBitmap);
        }
        progressDrawable = new ProgressForegroundDrawable(context);
        // As the foreground, the drawable paints progress on top of the preview image.
        previewImage.setForeground(progressDrawable);
    }

    private void startTimer() {
        // Ticks every 600 ms, starting at once, and is observed on the main thread because
        // updateDots writes to a TextView.
        timer = io.reactivex.Observable.interval(0L, 600L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(v -> updateDots(v));
    }

    private void updateDots(Long tick) {
        // Wrapping the count first makes the text cycle: ticks 0 to 4 show "", ".", "..", "..."
        // and then "" again.
        dotCount %= 4;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dotCount; ++i) {
            sb.append(".");
        }
        setDotsText(sb.toString());
        ++dotCount;
    }

    private void setPanelVisible(boolean visible) {
        // The two panels are exclusive: true shows mainPanel and hides otherPanel, false does the
        // reverse.
        ViewClickUtils.setVisible(mainPanel, visible);
        ViewClickUtils.setVisible(otherPanel, !visible);
    }

    @Override
    public void onProgress(float rawProgress) {
        // One eased value drives the drawable, the percentage and the label; a raw 0.5 eases to
        // 0.707, which %.0f prints as "71%", with the middle-stage label.
        float eased = easeProgress(rawProgress);
        progressDrawable.setProgress(eased);
        percentText.setText(String.format("%.0f%%", 100.0f * eased));
        setStatus(progressLabel(eased));
    }

    @Override
    public void setStatus(String status) {
        statusText.setText(status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops the interval from writing to dotsText after the view is gone.
        stopTimer();
    }

    @Override
    protected ReversePresenter createPresenter(ReverseView view) {
        return new ReversePresenter(view);
    }

    public void setDotsText(String text) {
        dotsText.setText(text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing calls cancel(false), unlike the true passed by the click handlers and back
        // press; the presenter decides what the flag means.
        presenter.cancel(false);
    }

    @Override
    public void onFailed() {
        setPanelVisible(true);
        cancelText.setText(context.getString(R.string.retry));
        cancelText.setVisibility(View.VISIBLE);
        percentText.setText(context.getString(R.string.reverse_failed));
    }

    @Override
    public void onReset(boolean fullReset) {
        // Clearing maxProgress is required, or easeProgress would keep returning the old peak
        // after a reset.
        maxProgress = 0.0f;
        progressDrawable.setProgress(0.0f);
    }

    @Override
    public void setPercent(String percent) {
        percentText.setText(percent);
    }

    @Override
    public void loadPreview(String path) {
        com.bumptech.glide.Glide.with(previewImage).load(path).into(previewImage);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    protected Object customizeBuilder(Object builder) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindClicks();
        setupPreview();
        setPanelVisible(false);
        // With cancelable false, interceptBackPressed still consumes back presses but does not
        // call presenter.cancel.
        setCancelable(false);
        startTimer();
    }

    // ReverseView: the presenter's names for this dialog's own actions.
    private boolean cancelable = true;

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true in every case, so the back press is always consumed; a null presenter is
        // skipped.
        if (cancelable && presenter != null) {
            presenter.cancel(true);
        }
        return true;
    }

    @Override
    public void showSourcePath(String path) {
        loadPreview(path);
    }

    @Override
    public void updateProgress(float progress) {
        onProgress(progress);
    }

    @Override
    public void showError() {
        onFailed();
    }

    @Override
    public void setMessage(String message) {
        setStatus(message);
    }

    @Override
    public void setButtonText(String text) {
        ViewClickUtils.setText(applyText, text);
    }

    @Override
    public boolean isFinished() {
        // Reports finished once the fragment is detached or being removed.
        return !isAdded() || isRemoving();
    }

    @Override
    public void dismiss() {
        removeFragment(ReverseFragment.class);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }
}

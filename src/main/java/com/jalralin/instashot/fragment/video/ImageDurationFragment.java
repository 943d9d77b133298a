/*
 * Panel for setting an image clip's duration, where the presenter maps a 0–100 seek bar progress
 * to a duration. Apply commits at once when the switch is checked; otherwise it asks the presenter
 * for the apply-to-all dialog, and an ApplyAllEvent with value 3 commits later. A lifecycle
 * callback on the activity's fragment manager tracks that dialog in dialogShown, which blocks
 * repeated apply and swallows back presses while the dialog is up or after a direct commit.
 * Cancel, close and back discard the edit through the presenter.
 */
package com.jalralin.instashot.fragment.video;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import unnamed.ApplyAllEvent;
import unnamed.UiPreferences;
import unnamed.AppUtils;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.FragmentUtils;
import unnamed.ImageDurationView;
import unnamed.PlayPauseEvent;
import unnamed.ImageDurationPresenter;
import unnamed.DurationChangedEvent;
import unnamed.VideoApplyAllFragment;

public class ImageDurationFragment extends BaseVideoFragment<ImageDurationView, ImageDurationPresenter> implements ImageDurationView, SeekBar.OnSeekBarChangeListener, SeekBarWithTextView.SeekBarTextListener {
    private AppCompatImageView applyButton;
    private AppCompatImageView panelCloseButton;
    private SeekBarWithTextView durationSeekBar;
    private AppCompatImageView resetButton;
    private ImageView backButton;
    private Switch durationSwitch;
    private Locale locale;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so the callbacks stop once this view is
        // gone.
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
    }

    private DragFrameLayout dragLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        showControls = false;
        dragLayout = activity.findViewById(IdRes.drag_frame_layout);
        // consumeTouch returns true, so touches on the panel are consumed and do not reach views
        // beneath.
        view.setOnTouchListener(ImageDurationFragment::consumeTouch);
        applyButton.setOnClickListener(this);
        panelCloseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        durationSeekBar.setOnSeekBarChangeListener(this);
        durationSeekBar.setSeekBarRange(0, 100);
        durationSeekBar.setSeekBarTextListener(this);
        locale = AppUtils.getLocaleByIndex(context, UiPreferences.getLanguage(context));
        // Non-recursive: only fragments of the activity's own manager are reported, not child
        // fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }

    private boolean dialogShown = false;
    private boolean requestPending = false;

    /**
     * A resumed VideoApplyAllFragment sets dialogShown; when its view is destroyed the flag is
     * cleared and the presenter's apply-all request is cancelled, so apply works again.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                dialogShown = true;
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                dialogShown = false;
                presenter.cancelApplyAll();
            }
        }
    };

    @Override
    protected String getLogTag() {
        return tag;
    }

    private void submitDuration() {
        // Set first, so further apply and back presses are ignored from here on, whatever isAdded()
        // returns.
        dialogShown = true;
        if (isAdded()) {
            // Commits the duration through the presenter and removes this panel, both only while
            // the fragment is attached.
            presenter.applyDuration();
            FragmentUtils.removeFragment(activity, ImageDurationFragment.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_image_duration;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if(id == IdRes.btn_apply) {
            if (dialogShown) {
                return;
            }
            // Checked: commit directly. Unchecked: the presenter shows the apply-all dialog, and
            // the commit arrives later as an ApplyAllEvent.
            if (durationSwitch.isChecked()) {
                submitDuration();
            } else {
                requestPending = true;
                presenter.showApplyAllDialog();
            }
        }
        else if (id == IdRes.btn_cancel || id == IdRes.btn_close) {
            // Both cancel and close discard the edit and remove this panel.
            presenter.cancelEdit();
            FragmentUtils.removeFragment(activity, ImageDurationFragment.class);
        }
        else if (id == IdRes.btn_reset) {
            presenter.resetDuration();
        }
    }

    @Subscribe
    public void onEvent(ApplyAllEvent event) {
        // Value 3 commits like submitDuration while still attached; other values are ignored here,
        // and dialogShown is left to the lifecycle callback.
        if (event.value == 3) {
            if (isAdded()) {
                presenter.applyDuration();
                FragmentUtils.removeFragment(activity, ImageDurationFragment.class);
            }
        }
    }

    @Subscribe
    public void onEvent(PlayPauseEvent event) {
        presenter.togglePlayPause();
    }

    @Override
    public boolean onBackPressed() {
        // While the dialog is up or after a commit, back is swallowed; otherwise the edit is
        // cancelled and false leaves the back press unhandled here.
        if (dialogShown) {
            return true;
        }
        presenter.cancelEdit();
        return false;
    }

    @Override
    public void onPlaybackProgress(long position, int index, long duration) {
    }

    @Override
    public void postDuration(long duration) {
        // Broadcasts the new duration on EventHub.
        subscriptions.post(new DurationChangedEvent(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 0 is sent as 1, so the presenter never receives 0; dragging to 0 or to 1
            // gives the same duration.
            int duration = Math.max(1, progress);
            presenter.setDurationByProgress(duration);
        }
    }

    @Override
    public void setProgress(int progress) {
        durationSeekBar.setSeekBarCurrent(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void setTextAlwaysShown(boolean showAlways) {
        durationSeekBar.setAlwaysShowText(showAlways);
    }

    @Override
    public String getProgressText(int progress) {
        // Clamps like onProgressChanged, then shows microseconds as seconds with one decimal:
        // 2,500,000 gives 2.5s. String.format uses the default locale here, so the decimal
        // separator follows the device.
        return String.format("%.1fs", presenter.getDurationByProgress(Math.max(1, progress)) / 1000000.0f);
    }

    @Override
    public void setSeekBarVisible(boolean visible) {
        // INVISIBLE keeps the bar's layout space, so the panel does not resize.
        durationSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected ImageDurationPresenter createPresenter(ImageDurationView view) {
        return new ImageDurationPresenter(view);
    }

    private static boolean consumeTouch(View v, MotionEvent me) {
        return true;
    }

    @Override
    public void onStateChanged(boolean checked) {
    }

    @Override
    public void setApplyAllVisible(boolean visible) {
    }

    private void bindViews(View view) {
        applyButton = (AppCompatImageView) view.findViewById(IdRes.btn_apply);
        panelCloseButton = (AppCompatImageView) view.findViewById(IdRes.btn_close);
        durationSeekBar = (SeekBarWithTextView) view.findViewById(IdRes.duration_seek_bar);
        resetButton = (AppCompatImageView) view.findViewById(IdRes.btn_reset);
        backButton = (ImageView) view.findViewById(IdRes.btn_cancel);
        durationSwitch = (Switch) view.findViewById(IdRes.duration_switch);
    }

    private final String tag = "ImageDurationFragment";

    // ImageDurationView: the presenter's names for this panel's own actions.
    @Override
    public void onVisibleChanged(boolean visible) {
        setApplyAllVisible(visible);
    }

    @Override
    public void updatePosition(int clipIndex, long positionInClipUs) {
        setSeekPosition(clipIndex, positionInClipUs);
    }

    @Override
    public void updateRemainingDuration(long us) {
        updateProgressText(us);
    }
}

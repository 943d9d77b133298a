/*
 * Recording panel that captures audio against the video timeline, with AudioRecordPresenter
 * driving it through the AudioRecordView callbacks. On view creation it sets the timeline seek bar
 * up for recording, with zoom and selection off and touches routed through a lock check. It also
 * attaches a RecordDenseLine whose position and length the presenter sets through seekTo and
 * setDuration, and onDestroyView reverts most of these settings. Each take follows a countdown on
 * countDownView, whose finish shows the stop button and starts recording.
 */
package com.jalralin.instashot.fragment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.jalralin.instashot.widget.CircleBarView;
import com.jalralin.track.seekbar.SeekBarListenerAdapter;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import unnamed.ViewClickUtils;
import unnamed.TimeRange;
import unnamed.ClipTimeInfo;
import unnamed.BundleBuilder;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.PlayPauseEvent;
import unnamed.AudioRecordPresenter;
import unnamed.FileLogger;
import unnamed.FragmentUtils;
import unnamed.RecordDenseLine;
import unnamed.AudioRecordView;
import unnamed.RxViews;

public class AudioRecordFragment extends BaseVideoFragment<AudioRecordView, AudioRecordPresenter>
        implements AudioRecordView {

    private AppCompatImageView panelUndoButton;
    private AppCompatImageView redoButton;
    private RelativeLayout trackLayout;
    private RelativeLayout recordLayout;
    private View stopButtonContainer;
    private AppCompatImageView recordButton;
    private ProgressBar progressBar;
    private CircleBarView countDownView;
    private TextView countDownText;
    private View controlLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownView.stopCountDown();
        timelineSeekBar.setDenseLine(null);
        timelineSeekBar.setShowVolume(false);
        timelineSeekBar.setOnTouchListener(null);
        timelineSeekBar.setAllowZoomLinkedIcon(false);
        timelineSeekBar.setAllowZoom(true);
        timelineSeekBar.removeOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    protected String getLogTag() {
        return tag;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_audio_record;
    }

    @Override
    protected AudioRecordPresenter createPresenter(AudioRecordView iView) {
        return new AudioRecordPresenter(iView);
    }

    @Override
    public boolean onBackPressed() {
        countDownView.stopCountDown();
        presenter.interceptBackPressed();
        return true;
    }

    @Override
    public void pausePlayback() {
        trackLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void resumePlayback() {
        countDownView.stopCountDown();
    }

    @Override
    public void stopPlayback() {
        resetRecordViews();
        countDownView.startCountDown();
    }

    @Override
    public void setMuted(boolean allowSound) {
        if (allowTransaction && !FragmentUtils.hasFragment(activity, VideoTrackFragment.class)) {
            try {
                Bundle args = BundleBuilder.create()
                        .putBoolean("Key.Show.Tools.Menu", true)
                        .putBoolean("Key.Show.Timeline", true)
                        .putBoolean("Key.Allow.Execute.Fade.In.Animation", allowSound)
                        .build();
                activity.getSupportFragmentManager()
                   .beginTransaction()
                   .add(IdRes.fragment_container,
                           Fragment.instantiate(context, VideoTrackFragment.class.getName(), args),
                           VideoTrackFragment.class.getName())
                   .addToBackStack(VideoTrackFragment.class.getName())
                   .commitAllowingStateLoss();
                // Cleared only after the commit call returns, so an attempt that throws can be
                // retried by a later call.
                allowTransaction = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            FileLogger.log(tag, "Track UI has been displayed, no need to submit transactions repeatedly, allow=" + allowTransaction);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        ViewClickUtils.setVisible(progressBar, isLooping);
    }

    @Override
    public TimeRange getMediaInfo() {
        // Null when the seek bar reports no current position.
        ClipTimeInfo info = timelineSeekBar.getCurrentUsInfo();
        return info != null ? new TimeRange(info) : null;
    }

    private boolean isInteractionLocked() {
        // Locked while the countdown text is visible or the presenter reports busy; both the
        // play/pause handler and the timeline touch listener use this, and in the touch listener
        // true consumes the touch.
        return countDownText.getVisibility() == View.VISIBLE || presenter.isBusy();
    }

    @Subscribe
    public void onEvent(PlayPauseEvent event) {
        if (isInteractionLocked()) {
            return;
        }
        presenter.togglePlayPause();
    }

    @Override
    public void seekTo(long position) {
        denseLineController.setCurrentPosition(position);
    }

    @Override
    public void setDuration(long totalDuration) {
        denseLineController.setTotalDuration(totalDuration);
    }

    @Override
    public void onPlaybackProgress(long position, int index, long duration) {
    }

    @Override
    public boolean isCountingDown() {
        // countDownText visibility serves as the countdown flag: resetRecordViews and
        // onCountDownStarted show it, onCountDownFinished hides it.
        return countDownText.getVisibility() == View.VISIBLE;
    }

    private CircleBarView.OnCountDownListener countDownListener = new CircleBarView.OnCountDownListener() {
        @Override
        public void onCountDownFinished() {
            countDownText.setVisibility(View.GONE);
            stopButtonContainer.setVisibility(View.VISIBLE);
            presenter.startRecording();
        }

        @Override
        public void onCountDownStarted() {
            countDownText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCountDownTick(String time) {
            countDownText.setText(time);
        }
    };

    @Override
    public void release() {
        if (timelineSeekBar != null) {
            timelineSeekBar.cancelTouch();
        }
    }

    /**
     * Lets showDialog remove this fragment only once: the first request for AudioRecordFragment
     * clears the flag and passes through, later ones return early; other classes are never
     * filtered.
     */
    private boolean trackInitialized = true;

    @Override
    public void showDialog(Class aClass) {
        if (TextUtils.equals(aClass.getName(), AudioRecordFragment.class.getName())) {
            if (!trackInitialized) {
                return;
            }
            trackInitialized = false;
        }
        super.showDialog(aClass);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countDownView = view.findViewById(IdRes.count_down_view);
        countDownText = view.findViewById(IdRes.count_down_text);
        recordLayout = view.findViewById(IdRes.record_layout);
        trackLayout = view.findViewById(IdRes.track_layout);
        panelUndoButton = view.findViewById(IdRes.btn_undo);
        redoButton = view.findViewById(IdRes.btn_redo);
        recordButton = view.findViewById(IdRes.btn_record);
        stopButtonContainer = view.findViewById(IdRes.stop_button_container);
        progressBar = view.findViewById(IdRes.progress_bar);

        // Looked up in the activity's view tree, not this fragment's, and hidden below.
        controlLayout = activity.findViewById(IdRes.control_layout);
        timelineSeekBar.setShowVolume(false);
        // touchListener returns isInteractionLocked(), so timeline touches are swallowed during a
        // countdown or while the presenter is busy.
        timelineSeekBar.setOnTouchListener(touchListener);
        timelineSeekBar.addOnSeekBarChangeListener(seekBarListener);
        timelineSeekBar.setAllowZoomLinkedIcon(true);
        timelineSeekBar.setAllowZoom(false);
        timelineSeekBar.setAllowSelected(false);
        timelineSeekBar.setAllowDoubleResetZoom(false);

        ViewClickUtils.setVisible(controlLayout, false);

        // Must come before initView and any presenter callback, because seekTo and setDuration use
        // denseLineController, which is null until bindDenseLine runs.
        bindDenseLine();
        initView(savedInstanceState);
    }

    public void resetRecordViews() {
        // Countdown state: track layout and countdown text shown, record controls and stop button
        // hidden.
        recordLayout.setVisibility(View.GONE);
        trackLayout.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        stopButtonContainer.setVisibility(View.GONE);
    }

    /**
     * Click handlers wired in initView: the undo button cancels the recording session and the redo
     * button finishes the recording.
     */
    private void onUndoClicked(Void aVoid) {
        presenter.cancelRecordingSession();
    }

    private void onRedoClicked(Void aVoid) {
        presenter.finishRecording();
    }

    private void onRecordClicked(Void aVoid) {
        // A new RecordDenseLine replaces the old one on the timeline, and the countdown listener
        // is set again before the presenter discards the current recording.
        bindDenseLine();
        countDownView.setOnCountDownListener(countDownListener);
        presenter.discardRecording();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped mid-countdown: this fragment removes itself through showDialog and the track
        // screen is pushed with fade-in off; otherwise the presenter stops recording.
        if (countDownText.getVisibility() == View.VISIBLE) {
            showDialog(AudioRecordFragment.class);
            setMuted(false);
        } else {
            presenter.stopRecording();
        }
    }

    public void bindDenseLine() {
        denseLineController = new RecordDenseLine(context);
        timelineSeekBar.setDenseLine(denseLineController);
    }

    private void initView(Bundle savedInstanceState) {
        countDownView.setOnCountDownListener(countDownListener);
        countDownView.setupCountDown(300.0f, 3 * 1000);
        countDownView.setMaxNum(300.0f);
        // A fresh start begins the countdown at once; after a restore the record controls are
        // shown instead of counting down again.
        if (savedInstanceState == null) {
            countDownView.startCountDown();
        } else {
            pausePlayback();
        }

        // throttleFirst handles the first click and drops others within the next second, so a
        // double tap cannot fire an action twice; tapping trackLayout stops recording.
        RxViews.clicks(panelUndoButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onUndoClicked);
        RxViews.clicks(redoButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onRedoClicked);
        RxViews.clicks(recordButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onRecordClicked);
        RxViews.clicks(trackLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onStopClicked);
    }

    private void onStopClicked(Void aVoid) {
        presenter.stopRecording();
    }

    public boolean isAudioRecording() {
        return presenter.isRecordingReady();
    }

    private View.OnTouchListener touchListener = (v, event) -> isInteractionLocked();
    /**
     * The presenter's seeking flag is set while progress moves and cleared when a seek finishes or
     * the scroll or touch state changes.
     */
    private SeekBarListenerAdapter seekBarListener =
            new SeekBarListenerAdapter() {
                @Override
                public void onSeekProgress(View view, int index, long oldProgress, int action, boolean fromSeekTo) {
                    super.onSeekProgress(view, index, oldProgress, action, fromSeekTo);
                    presenter.setSeeking(true);
                }

                @Override
                public void onSeekFinished(View view, int index, long progress) {
                    super.onSeekFinished(view, index, progress);
                    presenter.setSeeking(false);
                }

                @Override
                public void onScrollStateChanged(View view, int index, int state) {
                    super.onScrollStateChanged(view, index, state);
                    presenter.setSeeking(false);
                }

                @Override
                public void onTouchStateChanged(View view, int index, int state) {
                    super.onTouchStateChanged(view, index, state);
                    presenter.setSeeking(false);
                }
            };

    private boolean allowTransaction = true;

    private RecordDenseLine denseLineController;
    private final String tag = "AudioRecordFragment";
}

/*
 * Binds the import panel's views to its presenter. Taps on the video, apply and cancel go to
 * togglePlay, apply and cancel. The seek bar's thumbs are routed by index: thumb 4 seeks the play
 * position, and the other thumbs move the section's handles. The presenter drives the view back
 * through the progress setters, the position and duration texts, and the loading and content
 * visibility. The launch arguments decide whether the player is restored on close.
 */
package com.jalralin.instashot.fragment.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.instashot.widget.VideoTimeSeekBar;

import unnamed.BaseMvpFragment;
import unnamed.FragmentUtils;
import unnamed.LayoutIds;
import unnamed.MediaClip;
import unnamed.R;
import unnamed.TimeFormatter;
import unnamed.VideoImportPresenter;
import unnamed.VideoImportView;

/**
 * The import panel: the picked video plays, and its start and end handles cut the section that is
 * added. Arguments: "Key.Selected.Uri", "Key.Current.Clip.Index", "Key.Player.Current.Position",
 * "Key.From.Selection.Fragment" (opened from the media selection: applying hands the section back
 * to it), "Key.Force.Import.Clip".
 */
public class VideoImportFragment extends BaseMvpFragment<VideoImportView, VideoImportPresenter>
        implements VideoImportView, VideoTimeSeekBar.OnSeekBarChangeListener {
    private View contentLayout;
    private View videoView;
    private View loadingView;
    private View playIcon;
    private VideoTimeSeekBar seekBar;
    private TextView positionText;
    private TextView durationText;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_import;
    }

    @Override
    protected String getLogTag() {
        return "VideoImportFragment";
    }

    @Override
    protected VideoImportPresenter createPresenter(VideoImportView view) {
        return new VideoImportPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentLayout = view.findViewById(R.id.import_content_layout);
        videoView = view.findViewById(R.id.import_video_view);
        loadingView = view.findViewById(R.id.import_loading);
        playIcon = view.findViewById(R.id.import_play_icon);
        seekBar = view.findViewById(R.id.import_seek_bar);
        positionText = view.findViewById(R.id.import_position_text);
        durationText = view.findViewById(R.id.import_duration_text);
        super.onViewCreated(view, savedInstanceState);
        // A clickable root keeps touches from reaching the editor under the panel.
        view.setClickable(true);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnClickListener(v -> presenter.togglePlay());
        // This handler does not close the panel.
        view.findViewById(R.id.import_apply_button).setOnClickListener(v -> presenter.apply());
        view.findViewById(R.id.import_cancel_button).setOnClickListener(v -> {
            // When cancel returns false, the panel stays open.
            if (presenter.cancel()) {
                removeFragment(VideoImportFragment.class);
            }
        });
    }

    // The panel (and the selection under it) were added on the back stack: closing pops them, so
    // that they end and the selection's own close pops the selection.
    @Override
    public void removeFragment(Class fragment) {
        FragmentUtils.popBackStackByClass(activity, fragment);
    }

    @Override
    public boolean onBackPressed() {
        // If back comes before the presenter exists, the panel is not closed, but the press is
        // still reported as handled.
        if (presenter != null && presenter.cancel()) {
            removeFragment(VideoImportFragment.class);
        }
        return true;
    }

    private boolean getArgument(String key) {
        Bundle args = getArguments();
        // Missing arguments or a missing key read as false.
        return args != null && args.getBoolean(key, false);
    }

    @Override
    public void onStartTracking(VideoTimeSeekBar bar, int thumb) {
        // Thumb 4 is the play position; the others are the section's handles.
        if (thumb == 4) {
            presenter.startSeek();
        } else {
            presenter.startCut();
        }
    }

    @Override
    public void onProgressTracking(VideoTimeSeekBar bar, int thumb, float progress) {
        if (thumb == 4) {
            // Dragging the play-position thumb seeks the player; a handle thumb passes a flag that
            // is true only for thumb 0.
            presenter.cutProgress(progress);
        } else {
            presenter.cutProgressStart(progress, thumb == 0);
        }
    }

    @Override
    public void onStopTracking(VideoTimeSeekBar bar, int thumb, float progress) {
        if (thumb == 4) {
            presenter.finishSeek();
        } else {
            // The same flag as during tracking: true only for thumb 0.
            presenter.stopCut(thumb == 0);
        }
    }

    @Override
    public void setContentVisible(boolean visible) {
        // INVISIBLE keeps the content's space while it is hidden.
        contentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlaybackIconVisible(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClipLoaded(MediaClip clip) {
        // The loading view is hidden before the bar receives the clip.
        setLoadingVisible(false);
        seekBar.setMediaClip(clip);
    }

    @Override
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        videoView.setLayoutParams(params);
    }

    @Override
    public void setStartProgress(float progress) {
        // The start, end and indicator progress values are passed to the bar as given.
        seekBar.setStartProgress(progress);
    }

    @Override
    public void setEndProgress(float progress) {
        seekBar.setEndProgress(progress);
    }

    @Override
    public void setProgress(float progress) {
        seekBar.setIndicatorProgress(progress);
    }

    @Override
    public void setCurrentPosition(long positionUs) {
        // Positions and durations arrive in microseconds and are formatted for the labels.
        positionText.setText(TimeFormatter.format(positionUs));
    }

    @Override
    public void setDuration(long durationUs) {
        durationText.setText(TimeFormatter.format(durationUs));
    }

    // The panel covers the editor and has no timeline of its own: the editor's timeline catches
    // up with the project when the panel closes.
    @Override
    public void updateTotalDuration(long durationUs) {
    }

    /**
     * Clip selection and clip position have no view on this panel, so these calls do nothing.
     */
    @Override
    public void setSelectedClip(int clipIndex, long positionUs) {
    }

    @Override
    public void updateClipPosition(int clipIndex, long positionUs) {
    }

    @Override
    public boolean isFragmentShowing(Class fragment) {
        return FragmentUtils.hasFragment(activity, fragment);
    }

    @Override
    public boolean shouldRestorePlayer() {
        // The player is restored on close only when the panel was not opened from the media
        // selection.
        return !isFromSelection();
    }

    @Override
    public boolean isFromSelection() {
        return getArgument("Key.From.Selection.Fragment");
    }

    @Override
    public boolean isFromShareAction() {
        // Uses the same argument helper, so without arguments this reads false.
        return getArgument("Key.From.Share.Action");
    }
}

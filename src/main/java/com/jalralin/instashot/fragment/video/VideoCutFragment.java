/*
 * Forwards the section bar's drag start, moves and end to the presenter as startCut, moveCutRange
 * and stopCut. It takes the presenter's callbacks to size the video, load the clip into the bar,
 * and show the position, the loading state and the play icon. Apply and cancel both close through
 * popBackStackByClass. Apply acts only while presenter.isItemMoveEnabled() is true, and then
 * reports true. Cancel, which back also takes, first calls presenter.canDeleteClip().
 */
package com.jalralin.instashot.fragment.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.jalralin.track.sectionseekbar.CutSectionSeekBar;

import unnamed.BaseMvpFragment;
import unnamed.CutSectionSeekListener;
import unnamed.FragmentUtils;
import unnamed.LayoutIds;
import unnamed.R;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;
import unnamed.VideoClip;
import unnamed.VideoCutPresenter;
import unnamed.VideoCutView;

/**
 * The section cut: when a clip is replaced by a longer video, a window as long as the replaced
 * clip ("Key.Retrieve.Duration") is slid along the new video ("Key.Selected.Uri") to pick the
 * section that takes its place. Applying reports true to the result callback.
 */
public class VideoCutFragment extends BaseMvpFragment<VideoCutView, VideoCutPresenter>
        implements VideoCutView, CutSectionSeekListener {
    private View videoView;
    private View playIcon;
    private View loadingView;
    private CutSectionSeekBar seekBar;
    private TextView positionText;
    /**
     * Set by the opener; while it is null, apply only closes the panel.
     */
    private Consumer<Boolean> resultCallback;

    /** Told true when the section is applied. */
    public void setResultCallback(Consumer<Boolean> callback) {
        resultCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_cut;
    }

    @Override
    protected String getLogTag() {
        return "VideoCutFragment";
    }

    @Override
    protected VideoCutPresenter createPresenter(VideoCutView view) {
        return new VideoCutPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        videoView = view.findViewById(R.id.cut_video_view);
        playIcon = view.findViewById(R.id.cut_play_icon);
        loadingView = view.findViewById(R.id.cut_loading);
        seekBar = view.findViewById(R.id.cut_section_seek_bar);
        positionText = view.findViewById(R.id.cut_position_text);
        super.onViewCreated(view, savedInstanceState);
        // A clickable root takes the touches, so they do not reach views under the panel.
        view.setClickable(true);
        seekBar.addListener(this);
        videoView.setOnClickListener(v -> presenter.togglePlayPause());
        view.findViewById(R.id.cut_apply_button).setOnClickListener(v -> {
            // While this is false, the apply tap does nothing and the panel stays.
            if (presenter.isItemMoveEnabled()) {
                removeFragment(VideoCutFragment.class);
                // The panel is popped before the callback is told true.
                if (resultCallback != null) {
                    resultCallback.accept(true);
                }
            }
        });
        view.findViewById(R.id.cut_cancel_button).setOnClickListener(v -> cancel());
    }

    private void cancel() {
        // Cancel always closes the panel after calling the presenter; the cancel button and back
        // share this path.
        presenter.canDeleteClip();
        removeFragment(VideoCutFragment.class);
    }

    // The panel (and the selection under it) were added on the back stack: closing pops them, so
    // that they end and the selection's own close pops the selection.
    @Override
    public void removeFragment(Class fragment) {
        FragmentUtils.popBackStackByClass(activity, fragment);
    }

    @Override
    public boolean onBackPressed() {
        cancel();
        // Returning true reports the back press as handled.
        return true;
    }

    @Override
    public void onSeekStart(CutSectionSeekBar bar, long seekPosition) {
        // The drag end also passes the final position to stopCut.
        presenter.startCut();
    }

    @Override
    public void onSeekChanged(CutSectionSeekBar bar, long seekPosition) {
        presenter.moveCutRange(seekPosition);
    }

    @Override
    public void onSeekEnd(CutSectionSeekBar bar, long seekPosition) {
        presenter.stopCut(seekPosition);
    }

    @Override
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        videoView.setLayoutParams(params);
    }

    @Override
    public void setCutVisible(boolean visible) {
        // INVISIBLE keeps the bar's space, so nothing shifts when it appears; the loading view
        // shows exactly while the bar is hidden.
        seekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadError(int errorCode, String message) {
        // A load error shows the message and closes the panel without telling the result callback.
        ToastHelper.showToast(context, message, Toast.LENGTH_SHORT);
        removeFragment(VideoCutFragment.class);
    }

    @Override
    public void setCurrentPosition(long us) {
        // The same microsecond value drives both the label and the bar.
        positionText.setText(TimeFormatter.format(us));
        seekBar.setProgress(us);
    }

    @Override
    public void setPlayerVisible(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSeekEnabled(boolean enabled) {
        // This and setControlsEnabled both toggle only the section bar.
        seekBar.setEnabled(enabled);
    }

    @Override
    public void addTempClip(VideoClip clip, long cutDurationUs) {
        // The bar shows the clip with a window cutDurationUs long.
        seekBar.loadSection(clip, cutDurationUs, null, null);
    }

    @Override
    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    @Override
    public void updatePosition(long us) {
        setCurrentPosition(us);
    }

    /**
     * Duration, player state and clip positions have no view on this panel, so these calls are
     * dropped.
     */
    @Override
    public void updateDuration(long us) {
    }

    @Override
    public void showPauseState(boolean paused) {
        // The play icon shows while playback is paused.
        setPlayerVisible(paused);
    }

    @Override
    public void updatePlayerState(int state) {
    }

    @Override
    public void showClipPosition(int clipIndex, long positionInClipUs) {
    }

    @Override
    public void updateSeekBar(long us, int clipIndex, long positionInClipUs) {
    }

    @Override
    public void scrollToClip(int clipIndex, long positionInClipUs) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isFragmentShowing(Class fragment) {
        // Looks the class up among the activity's fragments.
        return FragmentUtils.hasFragment(activity, fragment);
    }
}

/*
 * Base for editing panels that sit over the video preview and drive a shared player presenter.
 * onViewCreated reads the panel's arguments, initializes the presenter, looks up views in the host
 * activity rather than in the panel's own layout, sets the host's view states and then tells the
 * presenter the view is ready. onDestroyView undoes those view states, detaches the presenter and
 * posts a PlaybackResumeEvent. The presenter reports back through ClipEditView: seek calls go to
 * the timeline seek bar when there is one, and the VideoView-style methods go to the host activity
 * only when it is an EditView.
 */
package com.jalralin.instashot.fragment.video;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.tokaracamara.android.verticalslidevar.AdsorptionSeekBar;

import unnamed.AppPreferences;
import unnamed.BasePlayerPresenter;
import unnamed.ClipEditView;
import unnamed.MvpView;
import unnamed.ConfirmDialogBuilder;
import unnamed.DialogUtils;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.PlaybackResumeEvent;
import unnamed.R;
import unnamed.SeekingChangedEvent;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.ViewClickUtils;

public abstract class BaseVideoFragment<V extends MvpView, P extends BasePlayerPresenter<V>>
        extends BasePresenterFragment<V, P>
        implements ClipEditView,
        View.OnClickListener {

    protected View titleBar;
    protected ImageView undoButton;
    protected ImageView playButton;
    protected ImageView closeButton;
    protected ItemView itemView;
    protected TimelineSeekBar timelineSeekBar;
    protected TextView currentTimeText;
    protected TextView durationText;
    protected View timelineContainer;
    private TextView progressText;

    public boolean allowTouch;

    /** The panel's title, when its arguments give one ("Key.Title"). */
    protected String titleText;

    /** The panel's presenter exists and the player has clips. */
    protected boolean isReady() {
        return this.presenter != null && ((BasePlayerPresenter) this.presenter).isPlayerReady();
    }

    /**
     * Subclasses override this; onViewCreated uses it for the visibility of IdRes.Aa.
     */
    protected boolean shouldShowPlayButton() {
        return true;
    }

    /**
     * False when the panel has no arguments bundle or the key is absent.
     */
    private boolean isTouchAllowedByArgs() {
        return getArguments() != null && getArguments().getBoolean("Key.Allow.Touch.Video", false);
    }

    protected boolean isTimelineShownByArgs() {
        return getArguments() != null && getArguments().getBoolean("Key.Show.Timeline", false);
    }

    private void onPlayButtonClick(View view) {
        ((BasePlayerPresenter) this.presenter).togglePlay();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Stays null when there are no arguments.
        titleText = getArguments() != null ? getArguments().getString("Key.Title") : null;

        ((BasePlayerPresenter) this.presenter).initPresenter();

        // These lookups search the host activity, so the views are shared with the screen behind
        // the panel and are null if the host layout lacks them.
        this.titleBar = this.activity.findViewById(IdRes.Ca);
        this.undoButton = this.activity.findViewById(IdRes.Q0);
        this.playButton = this.activity.findViewById(IdRes.Z0);
        this.closeButton = this.activity.findViewById(IdRes.g0);
        this.itemView = this.activity.findViewById(IdRes.w4);

        // timelineSeekBar stays null when AppPreferences.isFromVideoCompress is true, which is why
        // each seek method below checks it for null.
        if (!AppPreferences.isFromVideoCompress(this.activity)) {
            this.timelineSeekBar = this.activity.findViewById(IdRes.S9);
        }

        this.currentTimeText = this.activity.findViewById(IdRes.da);
        this.durationText = this.activity.findViewById(IdRes.wa);
        this.progressText = this.activity.findViewById(IdRes.a2);
        this.timelineContainer = this.activity.findViewById(IdRes.J6);

        // Host view states are applied before the presenter's onViewReady call that follows, so
        // the presenter starts with touch, the play click handler and visibility already set.
        this.viewStates
                .setAllowTouch(isTouchAllowedByArgs())
                .setClickListener(IdRes.Z0, this::onPlayButtonClick)
                .setVisible(IdRes.q5, isTimelineShownByArgs())
                .setVisible(IdRes.Aa, shouldShowPlayButton());

        ((BasePlayerPresenter) this.presenter).onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated: touch is turned off and IdRes.q5 is hidden, but IdRes.Aa now
        // follows shouldHideTools rather than shouldShowPlayButton.
        this.viewStates
                .setAllowTouch(false)
                .setVisible(IdRes.q5, false)
                .setVisible(IdRes.Aa, !shouldHideTools());
        // The player's events go back to the screen behind, as they came here in onViewCreated.
        ((BasePlayerPresenter) this.presenter).onDetach();
        // Posted after the presenter detaches, so subscribers resume playback without this panel's
        // presenter in the way.
        this.eventBus.post(new PlaybackResumeEvent());
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // No dialog is shown once the activity is gone or finishing, because it could not be
        // attached to a window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog text is the default status string together with errorCode.
            DialogUtils.showErrorDialog(getActivity(), true,
                    getString(R.string.defaultStatusMessage),
                    errorCode,
                    getErrorCallback());
        }
    }

    /** What the error dialog's buttons do: its main button closes the panel. */
    protected com.jalralin.utils.AbstractClickWrapper getErrorCallback() {
        return new com.jalralin.utils.AbstractClickWrapper() {
            @Override
            public void onRelease() {
                // Removal goes by the runtime class, so each subclass removes itself and not the
                // base type.
                removeFragment(BaseVideoFragment.this.getClass());
            }
        };
    }

    public void onTimelineReady() {
    }

    @Override
    public void setSeekPosition(int clipIndex, long us) {
        // With no seek bar each seek and animate method is a no-op.
        if (this.timelineSeekBar != null) {
            this.timelineSeekBar.setPosition(clipIndex, us);
        }
    }

    @Override
    public void seekToPosition(int clipIndex, long us) {
        if (this.timelineSeekBar != null) {
            this.timelineSeekBar.seekTo(clipIndex, us);
        }
    }

    @Override
    public void onSeekingChanged(boolean seeking) {
    }

    @Override
    public void onTimelineStateChanged(boolean interactive) {
        // Passes the flag on to other subscribers as a SeekingChangedEvent.
        this.eventBus.post(new SeekingChangedEvent(interactive));
    }

    @Override
    public void animateSeekTo(int clipIndex, long us, Animator.AnimatorListener listener) {
        if (this.timelineSeekBar != null) {
            this.timelineSeekBar.animateTo(clipIndex, us, listener);
        }
    }

    @Override
    public int getSelectedClipIndex() {
        // 0 when there is no seek bar, and the same holds for getCurrentClipIndex.
        return this.timelineSeekBar != null ? this.timelineSeekBar.getSelectClipIndex() : 0;
    }

    @Override
    public int getCurrentClipIndex() {
        return this.timelineSeekBar != null ? this.timelineSeekBar.getCurrentClipIndex() : 0;
    }

    @Override
    public void setPlayState(int playState) {
        // 3 picks one icon and 2 or 4 the other; any other state leaves the icon unchanged.
        // showPauseState below sends 2 for paused and 3 otherwise.
        if (playState == 3) {
            this.playButton.setImageResource(DrawableIds.x1);
        } else if (playState == 2 || playState == 4) {
            this.playButton.setImageResource(DrawableIds.y1);
        }
    }

    @Override
    public void onPreviewVisibilityChanged(boolean visible) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    public void updateTimeText(long us) {
        String time = TimeFormatter.formatTime(us);
        ViewClickUtils.setText(this.currentTimeText, time);
        ViewClickUtils.setText(this.durationText, time);
    }

    @Override
    public void updateProgressText(long us) {
        String time = TimeFormatter.formatTime(us);
        ViewClickUtils.setText(this.progressText, time);
    }

    @Override
    public void invalidateItemView() {
        if (this.itemView != null) {
            // postInvalidateOnAnimation schedules the redraw for the next animation frame and may
            // be called from a non-UI thread.
            this.itemView.postInvalidateOnAnimation();
        }
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // The title bar shows only when asked to and when the player is ready and not busy; any
        // false condition hides it.
        boolean show = visible && ((BasePlayerPresenter) this.presenter).isPlayerReady() && !((BasePlayerPresenter) this.presenter).isBusy();
        this.viewStates.setVisible(IdRes.Ca, show);
    }

    @Override
    public void showConfirmDialog(int drawable, int savePercentage, String format) {
        // Title and button text come from resources and pass through StringUtils; the message is
        // format as given.
        ConfirmDialogBuilder.create(this.context, this.activity.getSupportFragmentManager())
                .setIcon(drawable)
                .setTitle(StringUtils.toSafeString(getResources()
                        .getString(R.string.save_confirm_title)))
                .setMessage(format)
                .setButtonText(StringUtils.toSafeText(getResources()
                        .getString(R.string.save_confirm_button)))
                .show();
    }

    /** The items' keyframe states at the new play head: the overlay is redrawn with them. */
    @Override
    public void setKeyframes(java.util.Map<com.jalralin.graphicproc.graphicsitems.GraphicItem, unnamed.MetadataContainer> keyframes) {
        invalidateItemView();
    }

    /** Whether the host's play controls show while this panel is open. */
    protected boolean showControls = true;

    /** While a panel edits an item, the editor's item selection is locked (interactive false). */
    public void setInteractive(boolean interactive) {
        // Does nothing when there is no edit state.
        if (editState != null) {
            editState.setLockSelection(!interactive);
        }
    }

    // VideoView (the clip-pair and cut panels' base presenter): play state, position and loading go to
    // the editor's own controls and main timeline when the host is the editor.
    private unnamed.EditView hostEditView() {
        // Null when the host is not an EditView, which makes each forwarding method below a no-op.
        return activity instanceof unnamed.EditView ? (unnamed.EditView) activity : null;
    }

    public void showLoading(boolean loading) {
        if (hostEditView() != null) hostEditView().showProgress(loading);
    }

    public void setControlsEnabled(boolean enabled) {
        if (hostEditView() != null) hostEditView().setEditEnabled(enabled);
    }

    public void updatePosition(long us) {
        if (hostEditView() != null) hostEditView().setCurrentTime(us);
    }

    public void updateDuration(long us) {
        if (hostEditView() != null) hostEditView().setTimelineDuration(us);
    }

    public void showPauseState(boolean paused) {
        // Example: paused true sends 2 and paused false sends 3 to the host's setPlayState.
        if (hostEditView() != null) hostEditView().setPlayState(paused ? 2 : 3);
    }

    public void updatePlayerState(int state) {
        if (hostEditView() != null) hostEditView().setPlayState(state);
    }

    public void showClipPosition(int clipIndex, long positionInClipUs) {
        if (hostEditView() != null) hostEditView().setSeekPosition(clipIndex, positionInClipUs);
    }

    public void updateSeekBar(long us, int clipIndex, long positionInClipUs) {
        if (hostEditView() != null) {
            // The clip-relative position is set first, then the overall time in us.
            hostEditView().setSeekPosition(clipIndex, positionInClipUs);
            hostEditView().setCurrentTime(us);
        }
    }

    public void scrollToClip(int clipIndex, long positionInClipUs) {
        if (hostEditView() != null) hostEditView().seekToPosition(clipIndex, positionInClipUs);
    }

    /** Redraws the items over the preview (VideoView.refresh). */
    public void refresh() {
        invalidateItemView();
    }

    /** The host asks the panel to close (its close button). */
    protected void onCloseRequest() {
    }

    /** The host asks the panel to go away without applying (a tap outside). */
    protected void onDismissRequest() {
    }

    /** The host is leaving the editor while the panel is open. */
    protected void onExitRequest() {
    }

    public void setAdsorptionListener(AdsorptionSeekBar.OnSeekBarChangeListener listener) {
    }

    public void onRatioChanged(float ratio) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Falls back to the stored context when getContext() returns null because the fragment is
     * detached.
     */
    public Resources getResourcesOrDefault() {
        Context context = getContext();
        if (context == null) {
            context = this.context;
        }
        return context.getResources();
    }
}

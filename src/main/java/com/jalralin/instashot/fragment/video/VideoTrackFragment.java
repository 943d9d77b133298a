/*
 * Runs the video track editing panel. It binds the timeline panel, the tool groups and the overlay
 * labels, turns clicks, drags, seeks and touches on them into calls on VideoTrackPresenter, and
 * applies the presenter's view updates back to those widgets. onViewCreated wires the listeners
 * and registers a fragment lifecycle callback, and onDestroyView undoes both. That callback reacts
 * as the audio edit, volume and picker screens open and close above this panel: it fades the track
 * views and toggles the isDisabled and isAnimating flags, which gate cut, delete and all click
 * handling. Tool groups are tinted active or inactive through tintGroupChildren, and permission
 * and picker results return through the standard fragment callbacks.
 */
package com.jalralin.instashot.fragment.video;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.track.layouts.TimelinePanel;
import com.jalralin.track.seekbar.CellItemHelper;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.jalralin.track.seekbar.SeekBarListenerAdapter;
import com.jalralin.videoglitch.picker.OldPickerActivityRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimatorEndListener;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.AudioEditFragment;
import unnamed.TimelineItem;
import unnamed.BaseOverlay;
import unnamed.PanelViewUtils;
import unnamed.BundleBuilder;
import unnamed.Dimens;
import unnamed.DensityUtils;
import unnamed.ExternalTimeline;
import unnamed.FragmentUtils;
import unnamed.IdRes;
import unnamed.InfoHolder;
import unnamed.LayoutIds;
import unnamed.FileLogger;
import unnamed.MainThreadHelper;
import unnamed.PermissionRequest;
import unnamed.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TimeRange;
import unnamed.TimelineCallback;
import unnamed.TimelineReadyEvent;
import unnamed.TrackPanelCallback;
import unnamed.TimelineLayoutInfo;
import unnamed.ClipTimeInfo;
import unnamed.VideoPickerFragment;
import unnamed.VideoPlaybackController;
import unnamed.VideoTrackPresenter;
import unnamed.VideoTrackView;
import unnamed.VideoVolumeFragment;
import unnamed.ViewClickUtils;

/**
 * Serves as the presenter's view, the timeline callback and the track panel callback at once, so
 * the presenter and the timeline widgets all call back into this same instance.
 */
public class VideoTrackFragment extends BaseVideoFragment<VideoTrackView, VideoTrackPresenter> implements VideoTrackView, TimelineCallback, TrackPanelCallback {

    /**
     * Filled with active and inactive colour pairs by setupTabButtons and setupBottomButtons;
     * tintGroupChildren resolves its colour through resolveGroupTint and does not read this map.
     */
    private Map<View, ColorPair> colorMap = new HashMap<>();
    private GestureDetector gestureDetector;
    /**
     * Smallest screen dimension, captured once in onViewCreated.
     */
    private int trackWidth;
    private float labelPaddingSmall;
    /**
     * These three sizes are converted from dp in onViewCreated; computeLabelLayout adds labelGap
     * to the labels' bottom offset.
     */
    private float labelGap;
    private float labelPaddingLarge;
    /**
     * True while a track item is pressed; onTrackSelected passes it as the last flag of
     * presenter.scrubTo.
     */
    private boolean isScrolling;
    /**
     * Records whether the system asks for a rationale for the permissions last requested; set in
     * requestPermissionsSafely and required by onPermissionsDenied before it prompts for settings.
     */
    private boolean hasStorageAccess;
    /**
     * Cleared when recording starts because the permission was already held.
     */
    private boolean isFirstRecordRequest = true;
    /**
     * Written only by setInteractive, as the inverse of its argument.
     */
    private boolean isDisabled;

    /**
     * Views faded by the overlay animations. hideOverlayAnimated captures them so that
     * showOverlayAnimated restores the same set; the show path collects them itself only when no
     * hide has run yet.
     */
    private List<View> animatedViews;
    /**
     * Built in onViewCreated from setupTabButtons and setupBottomButtons; the tinting methods
     * iterate these lists.
     */
    private List<View> tabViews;
    private List<View> bottomViews;
    /**
     * Makes onClick return at once while true. It is set after the audio edit screen is committed
     * and cleared when any child fragment's view is destroyed or the show animation ends.
     */
    private boolean isAnimating = false;
    /**
     * Set through setPanelOpen; when it is true at onDestroyView, the activity is told that the
     * track panel closed.
     */
    private boolean isPanelOpen = false;
    /**
     * Stops createPermissionFragment from showing a second dialog; each requestPermissionsSafely
     * call resets it.
     */
    private boolean isRequestingFragment;
    /**
     * Latest value from onTrackSelectionChanged; decides which source getScrollOffset reads.
     */
    private boolean isCutEnabled;

    /**
     * The overlay, its left and right label groups, the four tap groups and their titles are
     * looked up on the activity in bindOverlayViews, not in this fragment's view.
     */
    private ViewGroup overlayContainer;
    private ViewGroup leftBackground;
    private ViewGroup trackContainer;
    private ViewGroup overlayGroupRight;
    private ViewGroup overlayGroupLeft;
    private ViewGroup audioGroup;
    private ViewGroup filterGroup;
    private ViewGroup volumeGroup;
    private ViewGroup copyGroup;
    private ViewGroup fadeGroup;
    private ViewGroup reverseGroup;
    private ViewGroup speedGroup;
    private ViewGroup tapGroupB;
    private ViewGroup pipGroup;
    private ViewGroup tapGroupC;
    private ViewGroup trackGroup;
    private ViewGroup tapGroupD;
    private ViewGroup deleteGroup;
    private ViewGroup tapGroupA;
    private ViewGroup splitGroup;
    private ViewGroup newFeatureGroup;

    private TextView leftSubtitle;
    private TextView rightSubtitle;
    private TextView leftTitle;
    private TextView rightTitle;

    private TimelinePanel timelinePanel;
    private AppCompatImageView undoIcon;
    private AppCompatTextView undoLabel;
    private AppCompatImageView redoIcon;
    private AppCompatTextView redoLabel;
    private AppCompatImageView addIcon;
    private AppCompatTextView addLabel;
    private AppCompatImageView cutIcon;
    private AppCompatTextView cutLabel;
    private AppCompatImageView copyIcon;
    private AppCompatTextView copyLabel;
    private AppCompatImageView deleteIcon;
    private AppCompatTextView deleteLabel;
    private AppCompatImageView filterIcon;
    private AppCompatTextView filterLabel;
    private AppCompatImageView fadeIcon;
    private AppCompatTextView fadeLabel;
    private AppCompatImageView speedIcon;
    private AppCompatTextView speedLabel;
    private AppCompatTextView volumeLabel;
    private AppCompatImageView volumeIcon;
    private View bottomSpacer;

    /**
     * Activity-level view that stays disabled while this panel is shown and is re-enabled in
     * onDestroyView.
     */
    private View emptyStateView;
    private HorizontalScrollView toolScroll;

    /**
     * Registered with recursive set to false, so it only sees fragments added directly to the
     * activity's own fragment manager.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            // Opening the audio edit screen makes this panel non-interactive, which also blocks
            // cut and delete.
            if (f instanceof AudioEditFragment) {
                setInteractive(false);
            }
            // The volume screen fades the track views out; the matching fade-in runs when that
            // screen's view is destroyed.
            if (f instanceof VideoVolumeFragment) {
                hideOverlayAnimated();
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            // Any child fragment's view teardown clears the click lock set by showAudioEdit, even
            // when no animation ran.
            isAnimating = false;
            if (f instanceof AudioEditFragment) {
                // Closing audio edit re-allows deletion in the presenter and restores interaction.
                presenter.setAllowDelete(true);
                setInteractive(true);
            }
            boolean isVolumeFragment = f instanceof VideoVolumeFragment;
            if (isVolumeFragment) {
                showOverlayAnimated();
            }
            // After the picker or the volume screen closes, the presenter rebuilds the timeline.
            if (f instanceof VideoPickerFragment || isVolumeFragment) {
                presenter.refreshTimeline();
            }
            // For the volume screen, interaction is restored and the video editor reopened, and
            // both happen after refreshTimeline.
            if (isVolumeFragment) {
                setInteractive(true);
                presenter.openVideoEditor();
            }
        }
    };

    /**
     * Added to timelineSeekBar in onViewCreated and removed in onDestroyView, so it only receives
     * events while this view exists.
     */
    private final SeekBarListenerAdapter timelineSeekListener = new SeekBarListenerAdapter() {
        @Override
        public void onSelectionChanged(View view, int startIndex, int endIndex) {
            super.onSelectionChanged(view, startIndex, endIndex);
        }

        @Override
        public void onSeekStart(View view, int clipIndex, long positionUs) {
            super.onSeekStart(view, clipIndex, positionUs);
            // Seeking is switched off when a drag starts on the bar; each progress step below
            // switches it back on.
            presenter.setSeekable(false);
        }

        @Override
        public void onSeekProgress(View view, int clipIndex, long positionUs, int mode, boolean fromUser) {
            super.onSeekProgress(view, clipIndex, positionUs, mode, fromUser);
            // Re-enables seeking and refreshes the controls before moving playback to positionUs
            // inside clip clipIndex, so the seek call always comes after seeking is allowed.
            presenter.setSeekable(true);
            presenter.refreshControls();
            presenter.seekToClipOffset(clipIndex, positionUs);
        }
    };

    /**
     * Shared by the overlay container and the four tap groups; a tap on the container itself
     * matches no id and only hides the panels.
     */
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Each tap group maps to a fixed cell offset on the timeline panel: A to 2, B to 3, C
            // to 0 and D to 1.
            if (viewId == IdRes.tap_group_a) {
                timelinePanel.applyCellOffset(2);
            } else if (viewId == IdRes.tap_group_b) {
                timelinePanel.applyCellOffset(3);
            } else if (viewId == IdRes.tap_group_c) {
                timelinePanel.applyCellOffset(0);
            } else if (viewId == IdRes.tap_group_d) {
                timelinePanel.applyCellOffset(1);
            }
            // Every tap, whether on a group or on the container, hides the overlay and both label
            // groups.
            hideSelectionPanels();
        }
    };

    @Override
    public TimeRange getUsInfo() {
        ClipTimeInfo info = timelineSeekBar.getCurrentUsInfo();
        TimeRange timeRange = info != null ? new TimeRange(info) : null;
        if (timeRange != null) {
            timeRange.durationUs = presenter.getDuration();
        }
        return timeRange;
    }

    @Override
    public void onTrackItemClick(View tabView, int destination) {
        presenter.pausePlayback();
    }

    @Override
    public void onSeekStart(View view, float progress) {
        presenter.pausePlayback();
        presenter.setSeekable(false);
        if (timelineSeekBar != null) {
            timelineSeekBar.stopScroll();
        }
    }

    @Override
    public void setExternalTimeline(ExternalTimeline externalTimeline) {
        if (timelineSeekBar != null) {
            timelineSeekBar.setExternalTimeline(externalTimeline);
        }
    }

    @Override
    public void onTrackTouchDown(View view, MotionEvent motionEvent, int clipIndex) {
        presenter.onClipRemovedAt(clipIndex);
    }

    @Override
    public void showAudioRecord() {
        try {
            Bundle args = BundleBuilder.builder()
                    .putBoolean("Key.Show.Tools.Menu", true)
                    .putBoolean("Key.Show.Timeline", true)
                    .build();
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(IdRes.record_fragment_container, Fragment.instantiate(context, AudioRecordFragment.class.getName(), args), AudioRecordFragment.class.getName())
                    .addToBackStack(AudioRecordFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error("VideoTrackFragment", "showAudioRecordFragment occur exception", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_track;
    }

    @Override
    public long[] getClipRange(int clipIndex) {
        return presenter.getClipBoundsArray(clipIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeButton.setOnClickListener(null);
        ViewClickUtils.setViewEnabled(closeButton, false);
        ViewClickUtils.setVisible(closeButton, false);
        // The activity is notified only if setPanelOpen(true) was called earlier, as onBackPressed
        // does.
        if (isPanelOpen) {
            ((VideoEditActivity) requireActivity()).onTrackPanelClosed();
        }
        timelineSeekBar.setAllowSeek(true);
        timelineSeekBar.setAllowSelected(true);
        timelineSeekBar.setShowVolume(false);
        timelineSeekBar.setAllowZoomLinkedIcon(false);
        ViewClickUtils.setViewEnabled(emptyStateView, true);
        timelineSeekBar.removeOnSeekBarChangeListener(timelineSeekListener);
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
    }

    @Override
    public void openVideoPicker(Bundle args) {
        Intent intent = new Intent(activity, OldPickerActivityRecord.class);
        intent.putExtra("YilIilI", 3);
        startActivityForResult(intent, 41427);
    }

    @Override
    public void onTrackDrop(View view, List<TimelineItem> clips, long dropTimeUs) {
        presenter.updateClipsAt(clips, dropTimeUs);
    }

    @Override
    public void onSeekProgress(View view, float progress) {
        if (timelineSeekBar != null) {
            timelineSeekBar.updateSeek(progress);
        }
    }

    @Override
    public void updateToolbarState(boolean enabled, boolean canModify, boolean canEdit) {
        setTrackButtonsVisible(enabled);
        for (View view : bottomViews) {
            // Every bottom view other than the audio group is tinted by enabled alone; the audio
            // group falls through to the per-id checks below, which combine enabled with canEdit
            // or canModify.
            if (view.getId() != audioGroup.getId()) {
                tintGroupChildren(view, enabled);
                continue;
            }
            int id = view.getId();
            int fadeId = fadeGroup.getId();
            boolean active = false;
            if (id == fadeId) {
                active = enabled && canEdit;
            } else if (view.getId() == audioGroup.getId()) {
                active = enabled && canModify;
            }
            tintGroupChildren(view, active);
        }
    }

    @Override
    public ViewGroup getPreviewContainer() {
        return null;
    }

    @Override
    public void onTrackLocked(View view, int clipIndex, boolean locked) {
        presenter.focusClipAt(clipIndex);
    }

    @Override
    public void onTrackPressed(View view, int clipIndex, boolean pressed) {
        isScrolling = pressed;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        if (AppPreferences.isHasDeniedRecordAccess(context)
                && PermissionUtils.shouldShowRationale(this, permissions)
                && hasStorageAccess) {
            ConfirmDialogFragment fragment = createPermissionFragment();
            if (fragment != null) {
                fragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        FragmentUtils.openPermissionSettings(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                FragmentUtils.openPermissionSettings(activity);
            }
        }
        // Recorded after every denial, so the next request goes through the confirm dialog in
        // requestPermissionsSafely.
        AppPreferences.setHasDeniedRecordAccess(context, true);
    }

    @Override
    public float getScrollOffset() {
        if (isCutEnabled) {
            return Dimens.getPaddingOffset() + CellItemHelper.timestampUsConvertOffset(VideoPlaybackController.getInstance().getSeekPosition());
        }
        return timelineSeekBar.getCurrentScrolledOffset();
    }

    @Override
    public void showAudioEdit(Bundle args) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(IdRes.edit_fragment_container, Fragment.instantiate(context, AudioEditFragment.class.getName(), args), AudioEditFragment.class.getName())
                    .addToBackStack(AudioEditFragment.class.getName())
                    .commitAllowingStateLoss();
            // Reached only after a successful commit; if the commit throws, clicks stay enabled.
            isAnimating = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewAttached(View previewView) {
    }

    @Override
    public void applyDenseLine(BaseOverlay overlay) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (requestCode == 1) {
            presenter.startAudioRecord();
        }
    }

    @Override
    public void setPanelOpen(boolean isOpen) {
        isPanelOpen = isOpen;
    }

    @Override
    public void setSecondaryEnabled(boolean enabled) {
        tintGroupChildren(audioGroup, enabled);
    }

    @Override
    public void onPlaybackStateChanged() {
    }

    @Override
    public void onClipMoved(View view, TimelineItem clip, int fromIndex, int toIndex, int duration, int offset) {
        presenter.updateClipEffect(clip, fromIndex, toIndex);
    }

    @Override
    public RecyclerView getSeekBarView() {
        return timelineSeekBar;
    }

    @Override
    public void onTrackDrag(View view, float x, float y, int clipIndex, boolean anchorRight) {
        presenter.setSeekable(false);
        showLabelsAt(x, y, clipIndex, anchorRight);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTimelineLayout(View view, TimelineLayoutInfo layoutInfo) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Returning true marks every touch on the root view as handled.
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Closes any ConfirmDialogFragment still showing, such as one left behind by a permission
        // prompt.
        dismissStorageFragment();

        ViewClickUtils.setViewEnabled(closeButton, true);
        ViewClickUtils.setVisible(closeButton, true);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        bottomSpacer.setOnClickListener(this);
        // These two views belong to the activity layout, not to this fragment's view.
        newFeatureGroup = activity.findViewById(IdRes.new_feature_group);
        emptyStateView = activity.findViewById(IdRes.empty_state_view);

        bindOverlayViews();

        // The panel takes over the seek bar: seeking and selection stay off until onDestroyView
        // turns them back on.
        timelineSeekBar.setAllowSeek(false);
        timelineSeekBar.setAllowSelected(false);
        timelineSeekBar.setAllowZoomLinkedIcon(false);
        tabViews = setupTabButtons();
        bottomViews = setupBottomButtons();
        resizeTrackChildren();
        ViewClickUtils.setViewEnabled(emptyStateView, false);
        timelineSeekBar.addOnSeekBarChangeListener(timelineSeekListener);
        trackWidth = AppUtils.getMinScreenSize(context);
        gestureDetector = new GestureDetector(context, new TapListener());
        // The new-feature hook only runs when this preference flag is set.
        if (AppPreferences.isFlagEnabled(context, "New_Feature_45")) {
            showNewFeature();
        }
        toolScroll.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        timelinePanel.setCallbacks(this, this);
        // Paired with the unregister in onDestroyView.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false);
        labelGap = AppUtils.dpToPx(context, 7.0f);
        labelPaddingSmall = DensityUtils.dpToPx(context, 3.0f);
        labelPaddingLarge = DensityUtils.dpToPx(context, 2.0f);
        // Runs the ready hook once here; each TimelineReadyEvent runs it again on the main thread.
        onTimelineReady();
    }

    /**
     * Gesture listener for the tool scroll's touches; it adds nothing to the default single-tap
     * handling.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    @Override
    public void onAddClick(View view) {
        presenter.openVideoEditor();
    }

    @Override
    protected String getLogTag() {
        return "VideoTrackFragment";
    }

    @Override
    public boolean handleBackPressFallback() {
        if (trackGroup.getVisibility() != View.VISIBLE) {
            presenter.onClipRemovedAt(0);
            return true;
        }
        return super.handleBackPressFallback();
    }

    @Override
    public boolean onBackPressed() {
        if (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE) {
            hideSelectionPanels();
            return true;
        }
        removeFragment(VideoTrackFragment.class);
        setPanelOpen(true);
        return true;
    }

    @Override
    public void resetTimelineState() {
    }

    @Override
    public void onTimeChanged(View view, long timeUs) {
        presenter.onProgressChanged(timeUs);
    }

    @Override
    public void onClipAdjusted(long timeUs, int scrollX, long duration) {
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).onScrollEvent(timeUs, scrollX, duration);
        }
    }

    @Override
    protected VideoTrackPresenter createPresenter(VideoTrackView view) {
        return new VideoTrackPresenter(view);
    }

    /**
     * Packs the two paths into an InfoHolder, whose size field receives a colour int parsed from a
     * hex string, and hands it straight to the activity's onEvent, not through the event bus.
     */
    public void sendVideoPickedEvent(String path, String proxyPath) {
        InfoHolder infoHolder = new InfoHolder();
        infoHolder.name = path;
        infoHolder.mimeType = proxyPath;
        infoHolder.size = Color.parseColor("#FFFF630F");
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).onEvent(infoHolder);
        }
    }

    @Override
    public void setToolsEnabled(boolean fullEnabled, boolean secondaryEnabled) {
        for (View view : tabViews) {
            if (view.getId() != fadeGroup.getId()) {
                tintGroupChildren(view, fullEnabled);
            } else {
                tintGroupChildren(view, fullEnabled && secondaryEnabled);
            }
        }
    }

    @Override
    public void onTrackSelected(View view, int clipIndex, long timeUs) {
        // The press state recorded by onTrackPressed travels here as the last scrub flag.
        presenter.scrubTo(timeUs, false, false, isScrolling);
    }

    @Override
    public void setPlayButtonIcon(int resId) {
        playButton.setImageResource(resId);
    }

    @PermissionRequest(1)
    public void requestRecordAudio() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (PermissionUtils.hasPermissions(context, permissions)) {
            isFirstRecordRequest = false;
            presenter.startAudioRecord();
        } else {
            requestPermissionsSafely(1, permissions);
        }
    }

    @Override
    public void onTrackMove(View view, float zoomLevel, float scrollX, int direction) {
    }

    @Override
    public void onClick(View view) {
        if (isAnimating) {
            return;
        }
        pauseTimeline();
        int viewId = view.getId();
        if (viewId == IdRes.btn_apply) {
            presenter.onResumeState();
            ((VideoEditActivity) activity).onTrackPanelClosed();
            return;
        }
        if (viewId == IdRes.btn_play) {
            presenter.onPlaybackEnded();
            return;
        }
        if (viewId == IdRes.btn_restart) {
            presenter.resetPlayer();
            return;
        }
        if (viewId == IdRes.bottom_spacer) {
            presenter.onClipRemovedAt(0);
            return;
        }
        // The track and PiP groups share one action, as do the reverse and speed groups below.
        if (viewId == IdRes.track_group || viewId == IdRes.pip_group) {
            presenter.openAudioTab();
            return;
        }
        if (viewId == IdRes.split_group) {
            presenter.openEffectTab();
            return;
        }
        if (viewId == IdRes.delete_group) {
            requestRecordAudio();
            return;
        }
        // Reverse and speed open the audio panel at the tapped view's screen position with true;
        // the filter group does the same with false.
        if (viewId == IdRes.reverse_group || viewId == IdRes.speed_group) {
            presenter.openAudioPanelAtSelection(getScreenLocation(view), true);
            return;
        }
        if (viewId == IdRes.filter_group) {
            presenter.openAudioPanelAtSelection(getScreenLocation(view), false);
            return;
        }
        if (viewId == IdRes.audio_group) {
            presenter.splitSelectedClipAtPlayhead();
            return;
        }
        if (viewId == IdRes.volume_group) {
            presenter.duplicateSelectedClip();
            return;
        }
        if (viewId == IdRes.fade_group) {
            presenter.deleteSelectedClip();
            return;
        }
        if (viewId == IdRes.copy_group) {
            presenter.insertCopyOfSelected();
            return;
        }
        // Cut and delete go through wrappers that check isDisabled and reset the track rows
        // afterwards.
        if (viewId == IdRes.btn_cut) {
            cutAndRefresh();
            return;
        }
        if (viewId == IdRes.btn_delete) {
            deleteAndRefresh();
        }
    }

    @Subscribe
    public void onEvent(TimelineReadyEvent event) {
        MainThreadHelper.post(() -> onTimelineReady());
    }

    @Subscribe
    public void onEvent(unnamed.ClipSplitEvent event) {
        presenter.applySplit(event.index, event.clip);
    }

    @Override
    public void onTimelineReady() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to PermissionUtils with this fragment as the receiver.
        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onTrackTouchUp(View view, MotionEvent motionEvent, int clipIndex) {
        presenter.selectClipByIndex(clipIndex);
    }

    @Override
    public void onTrackSelectionChanged(View view, boolean isCutEnabled) {
        this.isCutEnabled = isCutEnabled;
    }

    @Override
    public void pauseTimeline() {
        timelineSeekBar.stopScroll();
    }

    @Override
    public void onTrackSwap(TimelineItem dragged, TimelineItem drop, int direction, boolean swapped) {
        presenter.showClipConflictMessage(dragged, drop, direction, swapped);
    }

    public void showNewFeature() {
    }

    @Override
    public void onLockedItemChanged(boolean locked) {
        disableBottomButtons();
    }

    @Override
    public void onSeekEnd(View view) {
        presenter.pausePlayback();
        if (timelineSeekBar != null) {
            timelineSeekBar.endSeek();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 41427) {
            String videoPath = null;
            String proxyPath = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                videoPath = data.getData().getPath();
            } else if (resultCode == 1520 && data != null) {
                videoPath = data.getStringExtra("msuc89G");
                proxyPath = data.getStringExtra("m55ceST");
            } else {
                return;
            }
            sendVideoPickedEvent(videoPath, proxyPath);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean shouldShowPlayButton() {
        return false;
    }

    @Override
    protected boolean isTimelineShownByArgs() {
        return true;
    }

    /**
     * Builds the five tab groups, records colour pairs for four of them (the fade group gets none)
     * and makes this fragment their click listener. The returned fixed-size list becomes tabViews.
     */
    private List<View> setupTabButtons() {
        List<View> views = Arrays.asList(trackGroup, pipGroup, splitGroup, deleteGroup, fadeGroup);
        colorMap.put(trackGroup, new ColorPair(Color.parseColor("#6748FF"), Color.parseColor("#46394d")));
        colorMap.put(splitGroup, new ColorPair(Color.parseColor("#BD6295"), Color.parseColor("#463d43")));
        colorMap.put(deleteGroup, new ColorPair(Color.parseColor("#d46466"), Color.parseColor("#523637")));
        colorMap.put(pipGroup, new ColorPair(Color.parseColor("#d46466"), Color.parseColor("#523637")));
        for (View view : views) {
            view.setOnClickListener(this);
        }
        return views;
    }

    private List<View> setupBottomButtons() {
        // All six bottom groups share one colour pair and this fragment as click listener; the
        // list becomes bottomViews for later tinting.
        List<View> views = Arrays.asList(speedGroup, audioGroup, reverseGroup, filterGroup, volumeGroup, copyGroup);
        for (View view : views) {
            view.setOnClickListener(this);
            colorMap.put(view, new ColorPair(Color.parseColor("#BEBEBE"), Color.parseColor("#3D3D3D")));
        }
        return views;
    }

    private void disableBottomButtons() {
        setTrackButtonsVisible(false);
        for (View view : bottomViews) {
            tintGroupChildren(view, false);
        }
    }

    /**
     * Non-group views are left alone. For a group, clickability follows enabled, and each direct
     * TextView or ImageView child is recoloured when isTagMismatch allows it. Nested groups and
     * other view types are not tinted.
     */
    private void tintGroupChildren(View group, boolean enabled) {
        if (!(group instanceof ViewGroup)) {
            return;
        }
        group.setClickable(enabled);
        ViewGroup viewGroup = (ViewGroup) group;
        int tintColor = resolveGroupTint(viewGroup, enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (isTagMismatch(child, tintColor)) {
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(tintColor);
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(tintColor);
                }
            }
        }
    }

    private int resolveGroupTint(ViewGroup group, boolean enabled) {
        // Only the track group gets its own active colour; every other group shares #BEBEBE when
        // enabled, and all groups use #575757 when disabled.
        boolean isPrimaryGroup = group.getId() == IdRes.track_group;
        ColorPair colorPair = new ColorPair(Color.parseColor(isPrimaryGroup ? "#FFFF630F" : "#BEBEBE"), Color.parseColor("#575757"));
        return enabled ? colorPair.activeColor : colorPair.inactiveColor;
    }

    // Children tagged with the tint color keep their own color.
    private boolean isTagMismatch(View child, int tintColor) {
        // A null tag never matches, so untagged children always take the tint.
        return child.getTag() == null || !child.getTag().equals(tintColor);
    }

    private void cutAndRefresh() {
        // Refused while isDisabled is set. Otherwise auto-seek is disabled before the split, then
        // editing resumes, the track rows are reset and haptic feedback is played, in that order.
        if (isDisabled) {
            return;
        }
        presenter.disableAutoSeek();
        presenter.splitSelectedClipAtPlayhead();
        presenter.onResumeEditing();
        timelinePanel.resetTracks();
        AppUtils.performHapticFeedback(timelinePanel);
    }

    private void bindViews(View view) {
        // These fields come from this fragment's own layout; the overlay views are bound from the
        // activity in bindOverlayViews.
        audioGroup = view.findViewById(IdRes.audio_group);
        reverseGroup = view.findViewById(IdRes.reverse_group);
        speedGroup = view.findViewById(IdRes.speed_group);
        fadeGroup = view.findViewById(IdRes.fade_group);
        volumeGroup = view.findViewById(IdRes.volume_group);
        trackGroup = view.findViewById(IdRes.track_group);
        pipGroup = view.findViewById(IdRes.pip_group);
        copyGroup = view.findViewById(IdRes.copy_group);
        deleteGroup = view.findViewById(IdRes.delete_group);
        splitGroup = view.findViewById(IdRes.split_group);
        leftBackground = view.findViewById(IdRes.left_background);
        trackContainer = view.findViewById(IdRes.track_container);
        timelinePanel = view.findViewById(IdRes.timeline_panel);

        undoIcon = view.findViewById(IdRes.undo_icon);
        undoLabel = view.findViewById(IdRes.undo_label);
        redoIcon = view.findViewById(IdRes.redo_icon);
        redoLabel = view.findViewById(IdRes.redo_label);
        addIcon = view.findViewById(IdRes.add_icon);
        addLabel = view.findViewById(IdRes.add_label);
        cutIcon = view.findViewById(IdRes.cut_icon);
        cutLabel = view.findViewById(IdRes.cut_label);
        copyIcon = view.findViewById(IdRes.copy_icon);
        copyLabel = view.findViewById(IdRes.copy_label);
        deleteIcon = view.findViewById(IdRes.delete_icon);
        deleteLabel = view.findViewById(IdRes.delete_label);
        speedIcon = view.findViewById(IdRes.speed_icon);
        speedLabel = view.findViewById(IdRes.speed_label);
        volumeIcon = view.findViewById(IdRes.volume_icon);
        volumeLabel = view.findViewById(IdRes.volume_label);
        fadeIcon = view.findViewById(IdRes.fade_icon);
        fadeLabel = view.findViewById(IdRes.fade_label);
        toolScroll = view.findViewById(IdRes.tool_scroll);
        filterGroup = view.findViewById(IdRes.filter_group);
        filterIcon = view.findViewById(IdRes.filter_icon);
        filterLabel = view.findViewById(IdRes.filter_label);
        bottomSpacer = view.findViewById(IdRes.bottom_spacer);
    }

    private void resizeTrackChildren() {
        // Gives every track child a width of screen width divided by 6.5. Example: a 1080 px
        // screen gives 1080 / 6.5 = 166.15, truncated to 166 px. Each child must carry
        // LinearLayout params for setChildWidth.
        int width = (int) (((double) PanelViewUtils.getScreenWidthPx(activity)) / 6.5d);
        for (int i = 0; i < trackContainer.getChildCount(); i++) {
            setChildWidth(trackContainer.getChildAt(i), width);
        }
    }

    private LabelLayout computeLabelLayout(View anchor, List<TextView> labels, float x, float y) {
        // All labels get the widest label's width, and startY becomes a bottom offset of y plus
        // 70dp plus labelGap. Example: if x is 500, the anchor is 300 wide and 18dp is 54 px,
        // startX becomes 500 + 54 - 300 = 254.
        LabelLayout mutableLayoutModel = new LabelLayout();
        float verticalPadding = DensityUtils.dpToPx(context, 70.0f);
        mutableLayoutModel.labelWidth = maxTextWidth(labels);
        mutableLayoutModel.startX = x;
        mutableLayoutModel.startY = y + verticalPadding + labelGap;
        float anchorWidth = anchor.getWidth();
        // Shift the labels when the touch point lies past the anchor's width.
        if (anchorWidth < mutableLayoutModel.startX) {
            mutableLayoutModel.startX = mutableLayoutModel.startX + AppUtils.dpToPx(context, 18.0f) - anchor.getWidth();
        }
        return mutableLayoutModel;
    }

    private List<View> collectVisibleViews() {
        // The close button plus only the track children visible at call time, so the show
        // animation never reveals a child that was hidden.
        List<View> views = new ArrayList<>();
        views.add(closeButton);
        for (int i = 0; i < trackContainer.getChildCount(); i++) {
            View child = trackContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                views.add(child);
            }
        }
        return views;
    }

    private void hideSelectionPanels() {
        // Uses INVISIBLE rather than GONE, so the overlay and both groups keep their space in the
        // layout.
        if (overlayContainer.getVisibility() != View.INVISIBLE) {
            overlayContainer.setVisibility(View.INVISIBLE);
        }
        if (overlayGroupRight.getVisibility() != View.INVISIBLE) {
            overlayGroupRight.setVisibility(View.INVISIBLE);
        }
        if (overlayGroupLeft.getVisibility() != View.INVISIBLE) {
            overlayGroupLeft.setVisibility(View.INVISIBLE);
        }
    }

    private Collection<Animator> buildHideAnimators() {
        // Darkens both backgrounds from #272727 to #1F1F1F and fades each collected view to
        // transparent; buildShowAnimators runs the same steps in reverse.
        List<Animator> animators = new ArrayList<>();
        int startColor = Color.parseColor("#272727");
        int endColor = Color.parseColor("#1F1F1F");
        animators.add(createBackgroundAnimator(leftBackground, startColor, endColor));
        animators.add(createBackgroundAnimator(trackContainer, startColor, endColor));
        for (View view : animatedViews) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f));
        }
        return animators;
    }

    private void hideOverlayAnimated() {
        // Captures the visible views first, then sets them to visibility 4 (INVISIBLE) once the
        // fade ends, so they keep their layout space after the fade.
        animatedViews = collectVisibleViews();
        playAnimations(buildHideAnimators(), new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setViewsVisibility(animatedViews, 4);
            }
        });
    }

    private void playAnimations(Collection<Animator> animators, Animator.AnimatorListener listener) {
        // Plays every animator together for 300 ms with ease-in-out; setDuration on the set also
        // applies to each child animator.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    private Collection<Animator> buildShowAnimators() {
        List<Animator> animators = new ArrayList<>();
        int startColor = Color.parseColor("#1F1F1F");
        int endColor = Color.parseColor("#272727");
        animators.add(createBackgroundAnimator(leftBackground, startColor, endColor));
        animators.add(createBackgroundAnimator(trackContainer, startColor, endColor));
        for (View view : animatedViews) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f));
        }
        return animators;
    }

    private void showOverlayAnimated() {
        // Reuses the set captured by the last hide, or the currently visible views when no hide
        // has run yet.
        if (animatedViews == null) {
            animatedViews = collectVisibleViews();
        }
        playAnimations(buildShowAnimators(), new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility 0 (VISIBLE) is applied when the animation starts so the alpha ramp
                // can be seen; isAnimating is cleared when it ends.
                setViewsVisibility(animatedViews, 0);
            }
        });
    }

    private void dismissStorageFragment() {
        // Looks up any ConfirmDialogFragment on the activity and dismisses it; an exception from
        // dismiss is logged, not thrown.
        Fragment fragment = FragmentUtils.findFragment(activity, ConfirmDialogFragment.class);
        try {
            if (fragment instanceof ConfirmDialogFragment) {
                ((ConfirmDialogFragment) fragment).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error("VideoTrackFragment", "finishAllowStorageAccessFragment occur exception", e);
        }
    }

    private void deleteAndRefresh() {
        // Same sequence as cutAndRefresh, with deletion of the selected clip in place of the
        // split.
        if (isDisabled) {
            return;
        }
        presenter.disableAutoSeek();
        presenter.deleteSelectedClip();
        presenter.onResumeEditing();
        timelinePanel.resetTracks();
        AppUtils.performHapticFeedback(timelinePanel);
    }

    private Point getScreenLocation(View view) {
        // Screen coordinates of the view's top-left corner, used as the anchor for the audio
        // panel.
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        return new Point(coords[0], coords[1]);
    }

    // Cut and delete are refused while another panel (the audio edit screen) is on top.
    @Override
    public void setInteractive(boolean interactive) {
        super.setInteractive(interactive);
        isDisabled = !interactive;
    }

    private void setTrackButtonsVisible(boolean visible) {
        // Switches the enabled state, not visibility: the tool scroll follows visible and the
        // track group gets the opposite.
        ViewClickUtils.setViewEnabled(toolScroll, visible);
        ViewClickUtils.setViewEnabled(trackGroup, !visible);
    }

    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private boolean onScrollTouch(View view, MotionEvent event) {
        // Gives every tool-scroll touch to the gesture detector and returns whatever the detector
        // reports.
        return gestureDetector.onTouchEvent(event);
    }

    private int maxTextWidth(List<TextView> labels) {
        // Widest current width among the labels; it is 0 for an empty list or before layout, and
        // layoutLabels then skips resizing.
        int width = 0;
        for (TextView label : labels) {
            width = Math.max(width, label.getWidth());
        }
        return width;
    }

    private ValueAnimator createBackgroundAnimator(View target, int startColor, int endColor) {
        // Animates the backgroundColor property through the view's setter; ArgbEvaluator blends
        // each channel separately, which a plain int interpolation would not do.
        ValueAnimator animator = ObjectAnimator.ofInt(target, "backgroundColor", startColor, endColor);
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
    }

    private void requestPermissionsSafely(int requestCode, String[] permissions) {
        // Resets the dialog guard and records whether a rationale is due. A first request goes
        // straight to the system; after an earlier denial a confirm dialog comes first and the
        // request runs only on confirm. If that dialog cannot be created, nothing is requested.
        isRequestingFragment = false;
        hasStorageAccess = PermissionUtils.shouldShowRationale(this, Arrays.asList(permissions));
        if (AppPreferences.isHasDeniedRecordAccess(context)) {
            ConfirmDialogFragment confirmDialog = createPermissionFragment();
            if (confirmDialog != null) {
                confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestPermissionsNow(permissions, requestCode);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else {
            requestPermissionsNow(permissions, requestCode);
        }
    }

    private void requestPermissionsNow(String[] permissions, int requestCode) {
        // Skips the request while the fragment is being removed; any exception from
        // requestPermissions, such as when the fragment is not attached, is swallowed.
        if (isRemoving()) {
            return;
        }
        try {
            requestPermissions(permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void layoutLabels(View labelContainer, List<TextView> labels, float x, float y) {
        // Resizes only the labels whose width differs from the shared width, then places the
        // container with left margin startX and bottom margin startY, so y is measured up from the
        // bottom. The container must carry FrameLayout params.
        LabelLayout mutableLayoutModel = computeLabelLayout(labelContainer, labels, x, y);
        for (View label : labels) {
            if (mutableLayoutModel.labelWidth > 0 && label.getLayoutParams().width != mutableLayoutModel.labelWidth) {
                label.getLayoutParams().width = mutableLayoutModel.labelWidth;
                label.requestLayout();
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
        layoutParams.setMargins((int) mutableLayoutModel.startX, 0, 0, (int) mutableLayoutModel.startY);
        labelContainer.setVisibility(View.VISIBLE);
        labelContainer.requestLayout();
    }

    private void setChildWidth(View view, int width) {
        // Needs LinearLayout params; setLayoutParams triggers a relayout at the new width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    private void setViewsVisibility(List<View> views, int visibility) {
        // Only a GONE request also resets the track container's horizontal translation before the
        // views change.
        if (visibility == View.GONE) {
            trackContainer.setTranslationX(0.0f);
        }
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void bindOverlayViews() {
        // Looks these views up on the activity; the container and the four tap groups all share
        // toolClickListener.
        overlayContainer = activity.findViewById(IdRes.overlay_container);
        overlayGroupLeft = activity.findViewById(IdRes.overlay_group_left);
        overlayGroupRight = activity.findViewById(IdRes.overlay_group_right);
        tapGroupA = activity.findViewById(IdRes.tap_group_a);
        tapGroupB = activity.findViewById(IdRes.tap_group_b);
        tapGroupC = activity.findViewById(IdRes.tap_group_c);
        tapGroupD = activity.findViewById(IdRes.tap_group_d);
        leftTitle = activity.findViewById(IdRes.left_title);
        leftSubtitle = activity.findViewById(IdRes.left_subtitle);
        rightTitle = activity.findViewById(IdRes.right_title);
        rightSubtitle = activity.findViewById(IdRes.right_subtitle);
        overlayContainer.setOnClickListener(toolClickListener);
        tapGroupA.setOnClickListener(toolClickListener);
        tapGroupB.setOnClickListener(toolClickListener);
        tapGroupC.setOnClickListener(toolClickListener);
        tapGroupD.setOnClickListener(toolClickListener);
    }

    private ConfirmDialogFragment createPermissionFragment() {
        // Returns null when a confirm dialog is already attached, or when one was requested since
        // the last requestPermissionsSafely call. Otherwise it sets the guard, shows a new dialog
        // and returns it; a failure returns null and leaves the guard set.
        if (FragmentUtils.hasFragment(activity, ConfirmDialogFragment.class)) {
            return null;
        }
        if (isRequestingFragment) {
            return null;
        }
        isRequestingFragment = true;
        try {
            ConfirmDialogFragment fragment = (ConfirmDialogFragment) Fragment.instantiate(activity, ConfirmDialogFragment.class.getName());
            fragment.show(activity.getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showLabelsAt(float x, float y, int clipIndex, boolean anchorRight) {
        // Shows the overlay, turns y into a distance from the timeline panel's bottom and lays out
        // the chosen label pair. Example: a panel height of 400 and a touch at y 150 give 250, to
        // which computeLabelLayout adds 70dp and labelGap.
        if (overlayContainer.getVisibility() != View.VISIBLE) {
            overlayContainer.setVisibility(View.VISIBLE);
        }
        float adjustedY = ((float) timelinePanel.getHeight()) - y;
        if (anchorRight) {
            layoutLabels(overlayGroupRight, Arrays.asList(rightTitle, rightSubtitle), x, adjustedY);
        } else {
            layoutLabels(overlayGroupLeft, Arrays.asList(leftTitle, leftSubtitle), x, adjustedY);
        }
    }

    /**
     * Output of computeLabelLayout: startX becomes the left margin, startY the bottom margin, and
     * labelWidth the width applied to every label.
     */
    private static class LabelLayout {
        float startX;
        float startY;
        int labelWidth;
    }

    /**
     * Enabled and disabled colour ints for one tool group.
     */
    private static class ColorPair {
        int activeColor;
        int inactiveColor;

        ColorPair(int activeColor, int inactiveColor) {
            this.activeColor = activeColor;
            this.inactiveColor = inactiveColor;
        }
    }

    // VideoTrackView: the presenter's names for this panel's own actions.
    private boolean exitAnimationEnabled = true;

    @Override
    public void runFadeInAnimation() {
        View root = getView();
        if (root == null) {
            return;
        }
        setTrackVisible(true);
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(200).start();
    }

    @Override
    public void runFadeOutAnimation() {
        View root = getView();
        if (root == null) {
            return;
        }
        root.animate().alpha(0f).setDuration(200).withEndAction(() -> setTrackVisible(false)).start();
    }

    @Override
    public void setTrackVisible(boolean visible) {
        if (timelinePanel != null) {
            timelinePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setExitAnimationEnabled(boolean enabled) {
        exitAnimationEnabled = enabled;
    }

    @Override
    public void showDialog(Class aClass) {
        if (exitAnimationEnabled && aClass == VideoTrackFragment.class && getView() != null) {
            getView().animate().alpha(0f).setDuration(200).withEndAction(() -> super.showDialog(aClass)).start();
        } else {
            super.showDialog(aClass);
        }
    }

    @Override
    public void setPlayheadPosition(long us) {
        if (timelineSeekBar != null) {
            timelineSeekBar.setCurrentTime(us);
        }
        updateTimeText(us);
    }


    @Override
    public void showAddPanel() {
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).showFileSelection(null);
        }
    }

    @Override
    public void refreshTrackView() {
        if (timelinePanel != null && timelinePanel.getAdapter() != null) {
            timelinePanel.getAdapter().notifyDataSetChanged();
        }
    }
}

package com.jalralin.instashot;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;
import com.jalralin.track.seekbar.TimelineSeekBar;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentNavigation;
import unnamed.BackHandlerHelper;
import unnamed.EditorScreenState;
import unnamed.AudioEditFragment;
import unnamed.BundleHolder;
import unnamed.EditView;
import unnamed.FilterAdjustFragment;
import unnamed.FragmentUtils;
import unnamed.IdRes;
import unnamed.MediaClip;
import unnamed.MetadataContainer;
import unnamed.R;
import unnamed.ReverseFragment;
import unnamed.TimeRange;
import unnamed.VideoEditPresenter;
import unnamed.VideoSelectionFragment;
import unnamed.VideoVolumeFragment;

/**
 * The video editor: the preview with its item overlay, the play button and times, the main timeline,
 * the main menu whose actions VideoEditPresenter.handleMenuClick dispatches, and the container the
 * editing panels open in. GuideManager and ShareEntryVideoEdit start it with "Key.File.Path".
 */
public class VideoEditActivity extends BaseMVPActivity<EditView, VideoEditPresenter> implements EditView {
    /** The tag the editor's analytics and logs give this screen. */
    public static final String sourceTag = "VideoEdit";

    /** The main menu: label and the action id handleMenuClick dispatches. */
    static final int[][] MENU = {
            {R.string.menu_trim, 10}, {R.string.menu_split, 32}, {R.string.menu_speed, 22},
            {R.string.menu_volume, 23}, {R.string.menu_filter, 3}, {R.string.menu_effect, 38},
            {R.string.menu_music, 13}, {R.string.menu_text, 6}, {R.string.menu_sticker, 5},
            {R.string.menu_background, 4}, {R.string.menu_ratio, 16}, {R.string.menu_crop, 9},
            {R.string.menu_rotate, 14}, {R.string.menu_flip, 15}, {R.string.menu_reverse, 37},
            {R.string.menu_copy, 34}, {R.string.menu_replace, 39}, {R.string.menu_cut, 25},
            {R.string.menu_delete, 35}};

    private View editContainer;
    private View videoView;
    private ItemView itemView;
    private TimelineSeekBar timelineSeekBar;
    private ImageView playButton;
    private TextView currentTimeText;
    private TextView durationText;
    private View saveButton;
    private View cancelButton;
    private ProgressBar progressBar;
    private LinearLayout menuLayout;
    private boolean autoPlay;
    private boolean editEnabled = true;
    private int videoSize;
    private int videoFps;
    private int stickerTabPosition;
    private float speed = 1f;
    /** A timeline time (us) a closing panel asks the editor to seek to; -1 when none. */
    public long pendingSeekPosition = -1;
    /** Set once editing started (the first clips were imported and the editor shown). */
    public boolean hasStarted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    /** The edit history records this project's managers while the editor is open. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A file handed in starts a project of its own: what an earlier (saved) project left in the managers goes.
        if (savedInstanceState == null && getIntent().hasExtra("Key.File.Path")) releaseProject();
        unnamed.BackForwardManager.getInstance().initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /** Empties the project's managers and its edit history, so that the next file opened starts a project of its own. */
    private void releaseProject() {
        unnamed.BackForwardManager.getInstance().clear();
        unnamed.ClipManager.getInstance(this).release();
        unnamed.AudioClipManager.getInstance(this).release();
        unnamed.PipClipManager.getInstance(this).release();
        unnamed.EffectClipManager.getInstance(this).release();
        unnamed.GraphicsManager.getInstance(this).removeAllItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unnamed.BackForwardManager.getInstance().release();
    }

    @Override
    protected VideoEditPresenter createPresenter(EditView view) {
        return new VideoEditPresenter(view);
    }

    /** When a panel closes, the menu, the play controls and the project's length (the panel showed the play head there) come back; a panel opened by any path hides them. */
    @Override
    protected FragmentManager.FragmentLifecycleCallbacks createFragmentCallback() {
        return new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                refreshEditUi();
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (pendingSeekPosition >= 0) {
                    presenter.seekTo(pendingSeekPosition, true, true);
                    pendingSeekPosition = -1;
                }
                onEvent(new unnamed.ClipsUpdatedEvent());
                refreshEditUi();
                // The items track took the play button and let it go as it closed: the editor's play takes it back.
                if (f instanceof VideoTimelineFragment) playButton.setOnClickListener(v -> presenter.togglePlay());
            }
        };
    }

    @Override
    protected void initView() {
        editContainer = findViewById(R.id.edit_container);
        videoView = findViewById(R.id.video_view);
        itemView = findViewById(IdRes.w4);
        timelineSeekBar = findViewById(IdRes.S9);
        playButton = findViewById(IdRes.Z0);
        currentTimeText = findViewById(IdRes.da);
        durationText = findViewById(IdRes.a2);
        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btn_editor_close);
        progressBar = findViewById(R.id.progress_bar);
        menuLayout = findViewById(R.id.edit_menu);
        // New items and the panels' drag and snap math read the canvas's size from EditorScreenState.
        itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                EditorScreenState.previewRect.set(0, 0, right - left, bottom - top));
        playButton.setOnClickListener(v -> presenter.togglePlay());
        // The close and apply buttons' words stand beside them in the layout: each shows only with
        // its button (the items track shows and hides the panels' apply, IdRes.g0).
        View closeWord = findViewById(R.id.close_word), applyButton = findViewById(IdRes.g0), applyWord = findViewById(R.id.apply_word);
        cancelButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            closeWord.setVisibility(cancelButton.getVisibility());
            applyWord.setVisibility(applyButton.getVisibility());
        });
        // A tap on the watermark asks to remove it: the pro page.
        itemView.addListener(new com.jalralin.graphicproc.graphicsitems.ItemListener() {
            @Override
            public void onItemClicked(View view, GraphicItem item) {
                if (com.jalralin.graphicproc.graphicsitems.ItemUtils.isShapeItem(item)) {
                    unnamed.ProPageLauncher.launch(VideoEditActivity.this, 3009, "RemoveWatermark");
                }
            }
        });
        // Dragging the main timeline seeks the preview: playback stops while the finger moves the play head.
        timelineSeekBar.addOnSeekBarChangeListener(new TimelineSeekBar.OnSeekBarChangeListener() {
            private boolean dragging;

            @Override
            public void onSeekStart(View sender, int clipIndex, long timeUs) {
                dragging = true;
                presenter.pausePlayback();
                presenter.setSeeking(true);
            }

            @Override
            public void onSeekProgress(View sender, int clipIndex, long timeUs, int dx, boolean fromUser) {
                if (dragging) {
                    presenter.onPlayProgress(clipIndex, timeUs, dx, true);
                    updateTimeText(presenter.getSeekPosition(clipIndex, timeUs));
                }
            }

            @Override
            public void onSeekFinished(View sender, int clipIndex, long timeUs) {
                dragging = false;
                presenter.setSeeking(false);
                presenter.seekTo(clipIndex, timeUs, true, false);
            }

            /** A long press on a clip opens the reorder row with that clip picked up. */
            @Override
            public void onLongPress(View sender, int index, int clipIndex) {
                Bundle args = new Bundle();
                args.putInt("Key.Selected.Clip.Index", index);
                openPanel(unnamed.VideoSwapFragment.class, args);
            }

            /** A tap on the joint after clip index opens the transition panel there. */
            @Override
            public void onZoomIconClick(View sender, int index) {
                showTransition(null, index);
            }
        });
        // The edit history steps back and forth; it hands each step to the presenter, its edit listener.
        findViewById(IdRes.btn_undo).setOnClickListener(v -> {
            presenter.pausePlayback();
            if (unnamed.BackForwardManager.getInstance().canUndo()) unnamed.BackForwardManager.getInstance().undo();
        });
        findViewById(IdRes.btn_redo).setOnClickListener(v -> {
            presenter.pausePlayback();
            if (unnamed.BackForwardManager.getInstance().canRedo()) unnamed.BackForwardManager.getInstance().redo();
        });
        saveButton.setOnClickListener(v -> openPanel(unnamed.SaveFragment.class, null));
        cancelButton.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_add_clip).setOnClickListener(v -> presenter.openFileSelector());
        for (int[] item : MENU) {
            TextView button = new TextView(this);
            button.setText(item[0]);
            button.setPadding(24, 16, 24, 16);
            button.setTag(item[1]);
            button.setOnClickListener(v -> onMenuClick((Integer) v.getTag()));
            menuLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The panels set this screen's views through the shared ActivityViewModel; it is applied here. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (viewModel == null) {
            return;
        }
        viewModel.viewVisible.observe(this, map -> {
            for (java.util.Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                View view = findViewById(entry.getKey());
                if (view != null) {
                    view.setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
                }
            }
        });
        viewModel.clickListeners.observe(this, map -> {
            for (java.util.Map.Entry<Integer, View.OnClickListener> entry : map.entrySet()) {
                View view = findViewById(entry.getKey());
                if (view != null) {
                    view.setOnClickListener(entry.getValue());
                }
            }
        });
        viewModel.allowTouch.observe(this, allow -> videoView.setEnabled(allow));
        viewModel.lockItemView.observe(this, lock -> itemView.setEnabled(!lock));
        viewModel.timelineVisible.observe(this, visible -> timelineSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
        viewModel.playControlsVisible.observe(this, visible -> playButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
        viewModel.itemEditable.observe(this, editable -> itemView.setEnabled(editable));
        viewModel.changeCount.observe(this, n -> invalidateItemView());
    }

    /** A main-menu action: the presenter opens its panel or applies it to the clip. */
    void onMenuClick(int actionId) {
        if (!editEnabled || presenter == null) return;
        presenter.handleMenuClick(new BundleHolder(actionId));
    }

    @Override
    public void onBackPressed() {
        // An open panel takes Back first (it applies or cancels its edit); otherwise the top
        // panel is popped, and with none the exit dialog shows (whatever entries the panels that
        // FragmentUtils.removeFragment closed left on the back stack).
        if (isPanelOpen() && BackHandlerHelper.handleBackPress(getSupportFragmentManager())) {
            return;
        }
        showExitDialog();
    }

    /** Whether a panel, a fragment in one of the screen's containers, is open. */
    private boolean isPanelOpen() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The canvas (the video's shape, centred in the edit container) took a new size: the item view takes it, centred,
     * as the items are laid out in it. Taken after the layout pass that posts it, in which a new size would be lost.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    public void onEvent(unnamed.CanvasSizeEvent event) {
        if (event.width > 0 && event.height > 0) {
            itemView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(event.width, event.height, android.view.Gravity.CENTER));
        }
    }

    /** The presenter asks for a panel through the event bus. */
    @Subscribe
    public void onEvent(FragmentNavigation navigation) {
        openPanel(navigation.fragmentClass, navigation.args);
    }

    @Subscribe
    public void onEvent(unnamed.PressFinishedEvent event) {
        presenter.restorePlayerClips();
    }

    /** Clips were added or replaced: the project's length shows again. */
    @Subscribe
    public void onEvent(unnamed.ClipsUpdatedEvent event) {
        setTimelineDuration(unnamed.ClipManager.getInstance(this).getTotalDuration());
    }

    /** The import panel, which played its own video in the editor's player, has closed. */
    @Subscribe
    public void onEvent(unnamed.PreviewUpdateEvent event) {
        presenter.restorePlayerClips();
    }

    private void openPanel(Class fragment, Bundle args) {
        if (isShowingFragment(fragment)) return;
        FragmentUtils.addFragment(this, fragment, 0, 0, IdRes.FRAGMENT_CONTAINER, args, true, false);
        menuLayout.setVisibility(View.GONE);
    }

    private static String formatTime(long us) {
        long seconds = Math.max(0, us) / 1000000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // EditView

    @Override
    public View getEditContainer() {
        return editContainer;
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public View getFrameView() {
        return videoView;
    }

    @Override
    public TimeRange getSeekRange() {
        return null;
    }

    @Override
    public boolean isShowingFragment(Class fragment) {
        return FragmentUtils.findFragment(this, fragment) != null;
    }

    @Override
    public boolean isShowing(Class fragment) {
        return isShowingFragment(fragment);
    }

    @Override
    public void showDialog(Class fragment) {
        removeFragment(fragment);
    }

    @Override
    public void removeFragment(Class fragment) {
        FragmentUtils.removeFragment(this, fragment);
    }

    @Override
    public void requestRender() {
        invalidateItemView();
    }

    @Override
    public void refreshUi() {
        refreshEditUi();
    }

    @Override
    public void selectClipAt(int clipIndex, long positionInClip) {
        setSeekPosition(clipIndex, positionInClip);
    }

    @Override
    public void setCurrentClip(int clipIndex, long positionInClip) {
        seekToPosition(clipIndex, positionInClip);
    }

    @Override
    public void setCurrentTime(long position) {
        currentTimeText.setText(formatTime(position));
    }

    @Override
    public void updateTotalDuration(long durationUs) {
        setTimelineDuration(durationUs);
    }

    @Override
    public void setTimelineDuration(long duration) {
        durationText.setText(formatTime(duration));
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setPlayIcon(int icon) {
        playButton.setImageResource(icon);
    }

    @Override
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        menuLayout.setEnabled(enabled);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    @Override
    public void showProgress(boolean show) {
        showLoading(show);
    }

    @Override
    public void showAudioLoading(boolean show) {
        showLoading(show);
    }

    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoQuality(int videoSize, int videoFps) {
        this.videoSize = videoSize;
        this.videoFps = videoFps;
    }

    @Override
    public void showFileSelection(Bundle args) {
        openPanel(VideoSelectionFragment.class, args);
    }

    @Override
    public void showAudioFragment(Bundle args) {
        // The music menu opens the track panel (it opens the audio edit panel for a picked clip).
        openPanel(com.jalralin.instashot.fragment.video.VideoTrackFragment.class, args);
    }

    @Override
    public void showVolumeFragment(Bundle args) {
        openPanel(VideoVolumeFragment.class, args);
    }

    @Override
    public void showReverseFragment(Bundle args) {
        openPanel(ReverseFragment.class, args);
    }

    @Override
    public void showTranscodingFragment(Bundle args) {
        openPanel(unnamed.PreTranscodingFragment.class, args);
    }

    /** A pre-transcode ended: the presenter adds the new clip (a cancelled one comes as none). */
    @Subscribe
    public void onEvent(unnamed.TranscodingFinishedEvent event) {
        presenter.onClipReady(event.clip == null ? null : new MediaClip(event.clip));
    }

    @Override
    public void showFilterFragment(Bundle args) {
        openPanel(FilterAdjustFragment.class, args);
    }

    @Override
    public void showEffectPanel() {
        openPanel(unnamed.EffectPanelFragment.class, null);
    }

    /** The items already on the video: the items track, opened as the text and sticker panels open it. */
    @Override
    public void showItemList() {
        FragmentUtils.addFragment(this, VideoTimelineFragment.class, 0, 0, R.id.bottom_layout, unnamed.BundleBuilder.create()
                .putBoolean("Key.Show.Edit", true).putBoolean("Key.Lock.Item.View", false).putBoolean("Key.Lock.Selection", false)
                .putBoolean("Key.Show.Tools.Menu", true).putBoolean("Key.Show.Timeline", true)
                .putBoolean("Key.Allow.Execute.Fade.In.Animation", false).build(), true, false);
    }

    @Override
    public void showCopyAnimation() {
        invalidateItemView();
    }

    @Override
    public void showReplaceDurationHint(Runnable onConfirm) {
        new AlertDialog.Builder(this).setMessage(R.string.replace_duration_hint)
                .setPositiveButton(android.R.string.ok, (d, w) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showReplaceTooShortHint() {
        Toast.makeText(this, R.string.replace_too_short, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEngineInitFailed() {
        new AlertDialog.Builder(this).setMessage(R.string.engine_init_failed).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> finish()).show();
    }

    @Override
    public void showErrorToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadErrorDialog(int errorCode, String message) {
        new AlertDialog.Builder(this).setMessage(message + " (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showSaveErrorDialog(boolean retry, String message, int errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message + " (" + errorCode + ")")
                .setNegativeButton(android.R.string.cancel, null);
        if (retry) builder.setPositiveButton(R.string.retry, (d, w) -> presenter.startSaveAsync());
        builder.show();
    }

    @Override
    public void showSaveFailedDialog(int errorCode, int errorState, String message) {
        showSaveErrorDialog(false, message, errorCode);
    }

    @Override
    public void showNoSpaceDialog(long neededSpaceMb) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.no_space_message, neededSpaceMb))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showDiscardDialog(boolean fromBack) {
        new AlertDialog.Builder(this).setMessage(R.string.discard_edit)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    releaseProject();
                    unnamed.WorkspaceSaver.getInstance().discardDraft(this);
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showExitDialog() {
        showDiscardDialog(true);
    }

    @Override
    public void showRetrySave() {
        showSaveErrorDialog(true, getString(R.string.defaultStatusMessage), 0);
    }

    @Override
    public void showResultPage() {
        startActivity(new Intent(this, VideoResultActivity.class));
    }

    /** The save is set up: its page runs it, and the editor comes back from there ("Key.From.Result.Page"). */
    @Override
    public void onSaveSuccess(String resultPath) {
        Intent intent = new Intent(this, VideoResultActivity.class);
        intent.putExtra("Key.Save.File.Path", resultPath);
        startActivity(intent);
        finish();
    }

    /** The save's quality, worked out by the presenter off the main thread: the save starts with it. */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(unnamed.VideoQualityEvent event) {
        unnamed.AppPreferences.setChooseVideoQualityEvent(this, event);
        presenter.saveVideoFromSettings();
    }

    // ClipEditView: the main timeline

    @Override
    public void showError(int errorCode, String errorMessage) {
        showLoadErrorDialog(errorCode, errorMessage);
    }

    @Override
    public void setSeekPosition(int clipIndex, long us) {
        if (timelineSeekBar != null) timelineSeekBar.setPosition(clipIndex, us);
    }

    @Override
    public void seekToPosition(int clipIndex, long us) {
        if (timelineSeekBar != null) timelineSeekBar.seekTo(clipIndex, us);
    }

    @Override
    public void onSeekingChanged(boolean seeking) {
    }

    @Override
    public void onTimelineStateChanged(boolean interactive) {
        setEditEnabled(interactive);
    }

    @Override
    public void animateSeekTo(int clipIndex, long us, Animator.AnimatorListener listener) {
        if (timelineSeekBar != null) timelineSeekBar.animateTo(clipIndex, us, listener);
    }

    @Override
    public int getSelectedClipIndex() {
        return timelineSeekBar != null ? timelineSeekBar.getSelectClipIndex() : 0;
    }

    @Override
    public int getCurrentClipIndex() {
        return timelineSeekBar != null ? timelineSeekBar.getCurrentClipIndex() : 0;
    }

    @Override
    public void setPlayState(int playState) {
        if (playState == 3) {
            playButton.setImageResource(R.drawable.ic_editor_pause);
        } else if (playState == 2 || playState == 4) {
            playButton.setImageResource(R.drawable.ic_editor_play);
        }
    }

    @Override
    public void onPreviewVisibilityChanged(boolean visible) {
        videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateTimeText(long us) {
        setCurrentTime(us);
    }

    @Override
    public void updateProgressText(long us) {
        setTimelineDuration(us);
    }

    @Override
    public void invalidateItemView() {
        if (itemView != null) itemView.postInvalidateOnAnimation();
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        findViewById(R.id.edit_title_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showConfirmDialog(int drawable, int savePercentage, String format) {
        new AlertDialog.Builder(this).setIcon(drawable).setMessage(format)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void setKeyframes(Map<GraphicItem, MetadataContainer> keyframes) {
        invalidateItemView();
    }

    // What the panels call on their host

    /** Shows the menu and the play controls again once no panel is open. */
    public void refreshEditUi() {
        boolean panelOpen = isPanelOpen();
        menuLayout.setVisibility(panelOpen ? View.GONE : View.VISIBLE);
        invalidateItemView();
    }

    public void refreshEditor() {
        refreshEditUi();
        if (presenter != null) presenter.refreshTimeline();
    }

    public void updateEditPanel(boolean show) {
        menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateEditState() {
        refreshEditUi();
    }

    public void startEditing() {
        hasStarted = true;
        setEditEnabled(true);
        refreshEditor();
    }

    public void exitTimeline() {
        removeFragment(VideoTimelineFragment.class);
        refreshEditUi();
    }

    public void onTrackPanelClosed() {
        // The track panel's apply (IdRes.g0) closes it; its leaving calls here again.
        com.jalralin.instashot.fragment.video.VideoTrackFragment panel = (com.jalralin.instashot.fragment.video.VideoTrackFragment) FragmentUtils.findFragment(this, com.jalralin.instashot.fragment.video.VideoTrackFragment.class);
        if (panel != null) {
            panel.setPanelOpen(true);
            removeFragment(panel.getClass());
            return;
        }
        refreshEditUi();
    }

    public void onSelectionClosed(boolean cancelled) {
        if (cancelled && presenter != null && !presenter.isPlayerReady()) {
            finish();
            return;
        }
        refreshEditor();
    }

    public void onClipsImported() {
        refreshEditor();
    }

    public void onClipAdjusted(long newDurationUs, int trackIndex, long totalDurationUs) {
        setTimelineDuration(totalDurationUs);
    }

    public void onScrollEvent(long timeUs, int scrollX, long duration) {
        setCurrentTime(timeUs);
    }

    public void updateSpeed(float speed) {
        this.speed = speed;
        refreshEditor();
    }

    public void setStickerTabPosition(int position) {
        stickerTabPosition = position;
    }

    public MediaClip getSelectedClip() {
        return presenter == null ? null : presenter.getCurrentClip();
    }

    /** The timeline's running scroll animation, or null. */
    public Animator getRunningAnimation() {
        return timelineSeekBar == null ? null : timelineSeekBar.getRunningAnimation();
    }

    public int getStickerTabPosition() {
        return stickerTabPosition;
    }

    /** The clip list selected a clip: the play head moves to its start. */
    public void onClipSelected(int clipIndex) {
        if (presenter == null || clipIndex < 0) return;
        presenter.seekTo(clipIndex, 0, true, true);
        refreshEditUi();
    }

    /** Opens the transition panel on the transition after clip transitionIndex. */
    public void showTransition(Bundle args, int transitionIndex) {
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putInt("Key.Transition.Index", transitionIndex);
        openPanel(com.jalralin.instashot.fragment.video.VideoTransitionFragment.class, bundle);
    }

    /** Starts the preview again (after a seek from the clip list). */
    public void resumePlayback() {
        if (isFinishing()) return;
        unnamed.VideoPlaybackController.getInstance().start();
    }

    /** A picked or extracted music file (the track panel's picker, ExtractAudioPresenter's post). */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(unnamed.InfoHolder holder) {
        if (presenter != null && holder != null) {
            presenter.importAudio(holder);
        }
    }

    /** A panel changed an item on the timeline (added, moved, removed): the editor redraws and refreshes. */
    public void onTimelineItemEvent(int event, unnamed.TimelineEvent timelineEvent) {
        invalidateItemView();
        refreshEditUi();
    }

    /** The export panel's choice: the save runs at this short side and frame rate. */
    public void startSave(int videoSize, int fps) {
        if (presenter == null) return;
        presenter.setSavedVideoSize(videoSize, fps);
        presenter.onSaveClick(true);
    }
}

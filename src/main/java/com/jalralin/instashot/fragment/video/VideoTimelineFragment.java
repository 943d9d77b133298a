/*
 * Hosts a multi-track timeline editing panel. It binds toolbar views from its own layout and tab,
 * panel and drag views from the host activity, then routes clicks, track gestures, seek-bar
 * scrolls, volume-bar touches and item-view events to the presenter. The presenter calls back
 * through the VideoTimelineView methods to enable toolbar groups, size the timeline, move the
 * playhead and open the sticker or text fragments. Some state carries from one callback to
 * another: isLongPress is written by onTrackPressed and read by onTrackSelected, and
 * useCustomOffset is written by onTrackSelectionChanged and read by getScrollOffset. onViewCreated
 * must run before any listener or enable method, because the view fields are null until then, and
 * onDestroyView removes what it registered.
 */
package com.jalralin.instashot.fragment.video;

import android.animation.Animator;
import unnamed.TimeRange;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.track.TimelineDelegate;
import com.jalralin.track.layouts.TimelinePanel;
import com.jalralin.track.seekbar.CellItemHelper;
import com.jalralin.track.seekbar.SimpleSeekBarListener;
import com.tokaracamara.android.verticalslidevar.AdsorptionSeekBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.TimelineItem;
import unnamed.BaseOverlay;
import unnamed.Dimens;
import unnamed.DensityUtils;
import unnamed.ExternalTimeline;
import unnamed.IdRes;
import unnamed.ItemViewListener;
import unnamed.LayoutIds;
import unnamed.FileLogger;
import unnamed.MainThreadHelper;
import unnamed.RefreshTimelineEvent;
import unnamed.ScreenUtils;
import unnamed.StickerFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TimelineCallback;
import unnamed.TimelineLayoutInfo;
import unnamed.TrackPanelCallback;
import unnamed.ClipTimeInfo;
import unnamed.VideoPlaybackController;
import unnamed.VideoTimelinePresenter;
import unnamed.VideoTimelineView;
import unnamed.VersionCompat;
import unnamed.ViewClickUtils;

public class VideoTimelineFragment extends BaseVideoFragment<VideoTimelineView, VideoTimelinePresenter>
    implements VideoTimelineView, TimelineCallback, TrackPanelCallback, AdsorptionSeekBar.OnSeekBarChangeListener {
  private static final String TAG = "VideoTimelineFragment";

  // === Toolbar / Row views ===
  private ViewGroup cutrGroup;
  private ViewGroup copyGroup;
  private ViewGroup delGroup;
  /**
   * Split and crop are never visible together: setTimelineLayerVisibility picks one by
   * presenter.isAltMode(), and in alt mode onClick copies the clip for either of them instead of
   * deleting it.
   */
  private ViewGroup splitGroup;
  private ViewGroup cropGroup;
  /**
   * Its enabled state follows only the filterEnabled flag, not whether the video timeline is
   * shown.
   */
  private ViewGroup filterGroup;
  /**
   * Enabled only when the video timeline is shown and a clip is selected; setSecondaryEnabled also
   * sets it directly.
   */
  private ViewGroup rotateGroup;
  private ViewGroup flipGroup;
  private ViewGroup speedGroup;
  private ViewGroup volumeGroup;

  /**
   * Wired in onViewCreated to applyEditAndRefresh (undo) and applyEditAndRefreshAlt (redo), which
   * do nothing while isLocked is true.
   */
  private AppCompatImageView undoIcon;
  private AppCompatImageView redoIcon;
  private AppCompatImageView cropIcon;
  private AppCompatImageView filterIcon;
  private AppCompatImageView rotateIcon;
  private AppCompatImageView flipIcon;
  private AppCompatImageView speedIcon;
  private AppCompatImageView muteIcon;
  private AppCompatImageView fadeIcon;

  private AppCompatTextView cutText;
  private AppCompatTextView copyText;
  private AppCompatTextView delText;
  private AppCompatTextView cropText;
  private AppCompatTextView filterText;
  private AppCompatTextView rotateText;
  private AppCompatTextView speedText;
  private AppCompatTextView volumeText;
  private AppCompatTextView muteText;

  /**
   * The track panel; setTimelineHeight keeps its layout height equal to timelineBackground's.
   */
  private TimelinePanel timelinePanel;

  // === Layout groups ===
  private ViewGroup popupGroup;
  /**
   * Found in the activity rather than the fragment layout; hideBottomPanels makes it invisible
   * together with the popup and the other control row.
   */
  private ViewGroup bottomControlsA;
  private ViewGroup bottomControlsB;
  /**
   * Tab views that belong to the host activity; tabClickListener maps each one to a track type,
   * and onDestroyView detaches their listeners.
   */
  private ViewGroup trackSelectGroup;
  private ViewGroup trackTextGroup;
  private ViewGroup trackPipGroup;
  private ViewGroup trackAudioGroup;
  private TextView currentTimeText2;
  private TextView totalTimeText;
  private TextView tickTimeText;
  private TextView durationText2;

  // === Misc views ===
  private ViewGroup editToolbar;
  /**
   * Hidden for as long as this fragment's view exists and shown again in onDestroyView.
   */
  private View scrollbar;
  private View resetBtn;
  /**
   * Visible exactly when editToolbar is hidden (see setTimelineShown); handleBackPressFallback
   * uses this to tell whether the edit toolbar is open.
   */
  private View centerBottom;
  private View timelineBackground;

  // === Drag system ===
  private ItemView itemView3;
  /**
   * Its height, minus the fragment view's, dragParent's and itemView3's heights, sets both the
   * drag clamp and the drag range in createDragCallback.
   */
  private ViewGroup dragBottomArea;
  private ViewGroup dragParent;
  private DragFrameLayout dragLayout;

  // === State ===
  private boolean isLongPress;
  /**
   * While true, the undo and redo actions return before touching playback or history.
   */
  private boolean isLocked;

  // view -> color pair (active, inactive)
  private final Map<View, ColorPair> viewColorMap = new HashMap<>();
  /**
   * The five groups returned by setupClickListeners, in their listed order; they are enabled and
   * disabled together, and the list is null until onViewCreated.
   */
  private List<View> toggleViews;
  private int tracksWidth;
  /**
   * The edit toolbar's touch listener returns whatever this detector reports, so the detector
   * decides whether a toolbar touch is consumed.
   */
  private android.view.GestureDetector gestureHelper;

  /**
   * Pixel values taken from dp in onViewCreated: 7dp here and 3dp below, so they scale with screen
   * density.
   */
  private float paddingStart;
  private float spacingPx;

  // horizontal scroll helpers
  private boolean useCustomOffset;

  /**
   * Registered on itemView3 in onViewCreated and removed in onDestroyView. Every override runs the
   * base behaviour first and then tells the presenter.
   */
  private ItemViewListener itemCallback = new ItemViewListener() {
    @Override
    public void onItemReplaced(View view, GraphicItem fromItem, GraphicItem toItem) {
      super.onItemReplaced(view, fromItem, toItem);
      presenter.replaceItem(fromItem, toItem);
    }

    @Override
    public void onItemTouchDown(View view, GraphicItem item) {
      super.onItemTouchDown(view, item);
      ItemUtils.isValidItem(item);
    }

    @Override
    public void onItemCopied(View view, GraphicItem item) {
      super.onItemCopied(view, item);
      // The copy and delete handlers redraw the track panel after the presenter has changed the
      // item list, so the tracks match it.
      presenter.copyItem(item);
      timelinePanel.postInvalidate();
    }

    @Override
    public void onItemDoubleTapped(View view, GraphicItem item) {
      super.onItemDoubleTapped(view, item);
      presenter.onItemDoubleTapped(item);
    }

    @Override
    public void onItemClicked(View view, GraphicItem item) {
      super.onItemClicked(view, item);
      // A click opens the text editor only for text items; other items get just the base handling.
      if (ItemUtils.isTextItem(item)) {
        presenter.openTextEditor(item);
      }
    }

    @Override
    public void onItemDeleted(View view, GraphicItem item) {
      super.onItemDeleted(view, item);
      presenter.deleteItem(item);
      timelinePanel.postInvalidate();
    }

    @Override
    public void onItemEditClicked(View view, GraphicItem item) {
      super.onItemEditClicked(view, item);
      presenter.editItem(item);
    }

    @Override
    public void onItemChanged(View view, GraphicItem fromItem, GraphicItem toItem) {
      super.onItemChanged(view, fromItem, toItem);
      // The check runs on the item after the change, so the editor opens on the new item.
      if (ItemUtils.isTextItem(toItem)) {
        presenter.openTextEditor(toItem);
      }
    }
  };

  /**
   * Attached to timelineSeekBar in onViewCreated and removed in onDestroyView. During a scroll,
   * each change and the final stop both seek the presenter to the clip, and the seek-finished flag
   * is set first to tell them apart.
   */
  private final SimpleSeekBarListener seekBarCallback = new SimpleSeekBarListener() {
    @Override
    public void onSeekStopped(View view, int trackIndex, long currentTimeUs, int scrollX, boolean fromUser) {
      super.onSeekStopped(view, trackIndex, currentTimeUs, scrollX, fromUser);
      // The flag is set to true before the seek so that the final seekToClip runs in the finished
      // state; onSeekChanged sets it to false for intermediate positions.
      presenter.setSeekFinished(true);
      presenter.seekToClip(trackIndex, currentTimeUs);
      VideoTimelineFragment.this.onSeekCompleted();
    }

    @Override
    public void onSeekChanged(View view, int trackIndex, long currentTimeUs) {
      super.onSeekChanged(view, trackIndex, currentTimeUs);
      presenter.setSeekFinished(false);
      presenter.seekToClip(trackIndex, currentTimeUs);
      timelinePanel.postInvalidate();
    }

    @Override
    public void onSelectionChanged(View view, int oldSelection, int newSelection) {
      super.onSelectionChanged(view, oldSelection, newSelection);
      // A change of selection on the seek bar puts the presenter's edit mode back to -1.
      presenter.setEditMode(-1);
    }
  };

  @Override
  public void onSeekingChanged(boolean seeking) {
    super.onSeekingChanged(seeking);
  }

  /**
   * Single tap keeps the default SimpleOnGestureListener result, which gives the toolbar detector
   * its answer.
   */
  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      return super.onSingleTapUp(event);
    }
  }

  /**
   * Undoes onViewCreated. The click listeners on activity-owned views are cleared, panels are
   * hidden, the scrollbar is shown again, the seek bar goes back to no selection with seeking
   * allowed, and dragParent returns to the background outline with zero elevation.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    playButton.setOnClickListener(null);
    undoButton.setOnClickListener(null);
    closeButton.setOnClickListener(null);
    ViewClickUtils.setVisible(closeButton, false);
    dragLayout.setDragCallback(null);
    popupGroup.setOnClickListener(null);
    trackSelectGroup.setOnClickListener(null);
    trackTextGroup.setOnClickListener(null);
    trackPipGroup.setOnClickListener(null);
    trackAudioGroup.setOnClickListener(null);
    hideBottomPanels();
    ViewClickUtils.setVisible(scrollbar, true);
    // Turns off darkening and the zoom-linked icon; volume display is always turned off by
    // configureSeekBar.
    configureSeekBar(true, false, false);
    if (timelineSeekBar != null) {
      timelineSeekBar.setAllowSelected(false);
      timelineSeekBar.setAllowSeek(true);
      timelineSeekBar.removeOnSeekBarChangeListener(seekBarCallback);
    }
    // Elevation and outline calls are made only where VersionCompat reports elevation support, the
    // same guard used in applyElevation.
    if (dragParent != null && VersionCompat.supportsElevation()) {
      dragParent.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
      dragParent.setElevation(0f);
    }
    if (itemView3 != null) {
      itemView3.setForcedRenderItem(null);
      itemView3.setBorderVisible(false, false);
      itemView3.removeListener(itemCallback);
    }
  }

  /**
   * Sets the seek bar's display flags: volume is always hidden, darkening follows rightSeek and
   * the zoom-linked icon follows setHorizontalScroll.
   */
  private void configureSeekBar(boolean leftSeek, boolean rightSeek, boolean setHorizontalScroll) {
    timelineSeekBar.setShowVolume(false);
    timelineSeekBar.setShowDarken(rightSeek);
    timelineSeekBar.setAllowZoomLinkedIcon(setHorizontalScroll);
  }

  @Override
  public ViewGroup getPreviewContainer() {
    return null;
  }

  /** The selected item's start or end was trimmed on its track: one undo step, its keyframes follow. */
  @Override
  public void onClipTrimmed(View view, int trackIndex, boolean isLeft) {
    // The presenter receives the selected item's position in the GraphicsManager list rather than
    // the item itself.
    presenter.onItemResized(unnamed.GraphicsManager.getInstance(context).indexOf(presenter.getSelectedItem()));
  }

  @Override
  public void onTrackSwap(TimelineItem oldItem, TimelineItem newItem, int trackIndex, boolean fromUser) {
    presenter.onTrackSwapped(trackIndex, fromUser);
  }

  @Override
  public void onTimelineLayout(View view, TimelineLayoutInfo layoutInfo) {
    // The shadow under dragParent changes with the first visible row on each layout pass.
    applyElevation(layoutInfo);
  }

  @Override
  public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {
    // Progress is truncated to an int before it reaches the presenter; the panel is then redrawn
    // to show the new volume.
    presenter.onVolumeEnd((int) seekBar.getProgress());
    timelinePanel.postInvalidate();
  }

  @Override
  public void onPreviewAttached(View preview) {
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void setExternalTimeline(ExternalTimeline timeline) {
    // Guarded because the seek bar may be absent outside the view's lifetime.
    if (timelineSeekBar != null) {
      timelineSeekBar.setExternalTimeline(timeline);
    }
  }

  @Override
  public boolean handleBackPress() {
    // An open popup is closed first and the back press is consumed; otherwise
    // the timeline is exited and the presenter is told before the default handling.
    if (popupGroup != null && popupGroup.getVisibility() == View.VISIBLE) {
      hideBottomPanels();
      return true;
    } else {
      ((VideoEditActivity) activity).exitTimeline();
      presenter.onBackPressed();
      return super.handleBackPress();
    }
  }

  /**
   * Both clampTop and getDragRange use one limit: dragBottomArea height − fragment view height −
   * dragParent height − itemView3 height. For example 1000 − 600 − 300 − 200 = −100, so a drag top
   * of −150 clamps to −100, a top of 20 clamps to 0, and the range is 100 because the limit is ≤
   * 0.
   */
  protected DragFrameLayout.DragCallback createDragCallback() {
    return new DragFrameLayout.DragCallback() {
      @Override
      public int clampTop(int top, int dy) {
        // getView() is the fragment root; if it or any drag view is null (before creation or after
        // teardown), the clamp is 0 and the content cannot move up.
        View previewContainer = getView();
        if (previewContainer == null || dragBottomArea == null || itemView3 == null || dragParent == null) {
          return 0;
        }
        int btn = Math.max(
            top,
            dragBottomArea.getHeight() - previewContainer.getHeight()
                - dragParent.getHeight() - itemView3.getHeight()
        );
        // The upper bound is 0, so the content can be pulled up by at most the limit but never
        // pushed below its resting position.
        return Math.min(btn, 0);
      }

      @Override
      public void onLockedItemChanged(boolean locked) {
      }

      @Override
      public boolean isDraggableAt(float x, float y) {
        return ItemUtils.isTouchOnItem(context, x, y);
      }

      @Override
      public boolean isLockedAt(float x, float y) {
        // No position is treated as locked.
        return false;
      }

      @Override
      public boolean isOutsideDragArea(float x, float y) {
        GraphicItem item = presenter.getSelectedItem();
        // Returns true only when a valid item is selected and the point falls on itemView3 or
        // inside that item.
        return ItemUtils.isValidItem(item) && itemView3 != null
            && (itemView3.containsPoint(x, y) || item.contains(x, y));
      }

      @Override
      public int getDragRange() {
        View previewContainer = getView();
        if (previewContainer == null || dragBottomArea == null || itemView3 == null || dragParent == null) {
          return 0;
        }
        // Gives a fixed range of 100 when the views do not fit in the bottom area (the limit is ≤
        // 0), otherwise 0.
        return dragBottomArea.getHeight() - previewContainer.getHeight()
            - dragParent.getHeight() - itemView3.getHeight() <= 0
            ? 100
            : 0;
      }
    };
  }

  @Override
  public void setTimelineHeight(int h) {
    // The layout is skipped when the height is unchanged; the background's layout params receive
    // the same height so the two stay matched.
    if (timelinePanel.getLayoutParams().height != h) {
      timelinePanel.getLayoutParams().height = h;
      timelinePanel.requestLayout();
      timelineBackground.getLayoutParams().height = h;
    }
  }

  @Override
  public void onRatioChanged(float ratio) {
    super.onRatioChanged(ratio);
  }

  @Override
  public float getScrollOffset() {
    // After onTrackSelectionChanged(true), the offset comes from the playback position: the
    // timeline start offset plus the current position converted from µs to pixels. Otherwise the
    // seek bar's own scrolled offset is used.
    if (useCustomOffset) {
      return Dimens.getTimelineStartOffset()
          + CellItemHelper.timestampUsConvertOffset(VideoPlaybackController.getInstance().getCurrentPosition());
    }
    return timelineSeekBar.getCurrentScrolledOffset();
  }

  @Override
  public void onClipMoved(View view, TimelineItem clipItem, int fromIndex, int toIndex, int fromPosition,
      int toPosition) {
    // The height is re-checked only when fromIndex is less than fromPosition; the presenter is
    // told in either case.
    if (fromIndex < fromPosition) {
      updateTimelineHeight();
    }
    presenter.onClipMoved(clipItem);
    timelinePanel.postInvalidate();
  }

  @Override
  protected boolean shouldShowPlayButton() {
    return false;
  }

  @Override
  public void applyDenseLine(BaseOverlay baseItem) {
    timelineSeekBar.setDenseLine(baseItem);
  }

  @Override
  public void setSecondaryEnabled(boolean alwaysEnabled) {
    // Controls only the rotate group.
    setGroupEnabled(rotateGroup, alwaysEnabled);
  }

  @Override
  public void onSeekEnd(View view) {
    // Playback is paused before the seek bar ends its seek; this pairs with onSeekStart.
    presenter.pausePlayback();
    if (timelineSeekBar != null) {
      timelineSeekBar.endSeek();
    }
  }

  @Override
  public void pauseTimeline() {
    if (timelineSeekBar != null) {
      // Called at the start of every onClick so a running scroll stops before any action.
      timelineSeekBar.stopScroll();
    }
  }

  @Override
  public void onTrackLocked(View view, int trackIndex, boolean locked) {
    if (itemView3 != null) {
      // Clears the forced render item that onTrackPressed set.
      itemView3.setForcedRenderItem(null);
    }
    presenter.onTrackReleased(trackIndex);
  }

  @Override
  public void updateTimelineHeight() {
    int panelHeight = presenter.getTimelineHeight();
    // Only grows the timeline. With a current height of 300 and a presenter height of 250 it stays
    // at 300; with 400 it becomes 400. onResumeTimeline, by contrast, applies the presenter height
    // directly and can shrink it.
    setTimelineHeight(Math.max(timelinePanel.getLayoutParams().height, panelHeight));
  }

  @Override
  public void onPlaybackStateChanged() {
  }

  @Override
  public void resetTimelineState() {
    resetToggleViews();
  }

  @Override
  public void onSeekProgress(View view, float progressUs) {
    if (timelineSeekBar != null) {
      timelineSeekBar.updateSeek(progressUs);
    }
  }

  private void setTimelineShown(boolean show) {
    // The edit toolbar and the center bottom layout always get opposite visibility.
    ViewClickUtils.setVisible(editToolbar, show);
    ViewClickUtils.setVisible(centerBottom, !show);
  }

  @Override
  public void invalidateTimeline() {
    timelinePanel.postInvalidate();
  }

  @Override
  public void setIcon(int resId) {
    playButton.setImageResource(resId);
  }

  @Override
  protected VideoTimelinePresenter createPresenter(VideoTimelineView view) {
    return new VideoTimelinePresenter(view);
  }

  @Override
  public void onSeekStart(View view, float progressUs) {
    // Playback is paused and the seek is marked unfinished before the seek bar starts, so the
    // presenter does not treat scroll positions as final.
    presenter.pausePlayback();
    presenter.setSeekFinished(false);
    if (timelineSeekBar != null) {
      timelineSeekBar.beginSeek();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onVisibilityChanged(boolean canSelect, boolean visible) {
  }

  @Override
  public void onTrackSelectionChanged(View view, boolean undo) {
    // Read by getScrollOffset to choose between the playback-derived offset and the seek bar's
    // offset.
    useCustomOffset = undo;
  }

  @Override
  public void showStickerFragment() {
    try {
      // Adds the sticker fragment over fragment_container with its class name as tag and
      // back-stack name. commitAllowingStateLoss lets the commit proceed after state has been
      // saved, and any exception is logged rather than thrown.
      activity.getSupportFragmentManager()
          .beginTransaction()
          .add(IdRes.fragment_container, Fragment.instantiate(context, StickerFragment.class.getName()),
              StickerFragment.class.getName())
          .addToBackStack(StickerFragment.class.getName())
          .commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      FileLogger.error(TAG, "showStickerFragment occur exception", e);
    }
  }

  @Override
  public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {
    // The int-truncated start value is kept by the presenter so it can pair with onVolumeEnd.
    presenter.onVolumeStart((int) seekBar.getProgress());
  }

  @Override
  public void setTimelineLayerVisibility(boolean videoTimeline, boolean clipSelect, boolean filterEnabled) {
    setTimelineShown(videoTimeline);
    // Split and crop are swapped only while the edit toolbar is visible, and
    // never shown together.
    if (editToolbar.getVisibility() == View.VISIBLE) {
      // The split and crop choice is read from the presenter each time the toolbar is visible;
      // while the toolbar is hidden their visibility is left as it was.
      boolean altMode = presenter.isAltMode();
      ViewClickUtils.setVisible(splitGroup, !altMode);
      ViewClickUtils.setVisible(cropGroup, altMode);
    }
    // Example: videoTimeline=true, clipSelect=false, filterEnabled=true enables filter, flip,
    // speed and volume but disables rotate. The filter group ignores videoTimeline, so it can stay
    // enabled while the timeline is hidden.
    for (View view : toggleViews) {
      boolean enable = videoTimeline;
      // Groups are matched by view id, so each id in toggleViews must be distinct.
      if (view.getId() == rotateGroup.getId()) {
        enable = videoTimeline && clipSelect;
      } else if (view.getId() == filterGroup.getId()) {
        enable = filterEnabled;
      }
      setGroupEnabled(view, enable);
    }
  }

  private void hideBottomPanels() {
    // INVISIBLE keeps each panel's layout space; visibility is set only when it differs from the
    // current value.
    if (popupGroup.getVisibility() != View.INVISIBLE) {
      popupGroup.setVisibility(View.INVISIBLE);
    }
    if (bottomControlsB.getVisibility() != View.INVISIBLE) {
      bottomControlsB.setVisibility(View.INVISIBLE);
    }
    if (bottomControlsA.getVisibility() != View.INVISIBLE) {
      bottomControlsA.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void showVideoTextFragment(Bundle args) {
    try {
      // Same transaction pattern as showStickerFragment, but the caller's args bundle is passed to
      // the new VideoTextFragment.
      activity.getSupportFragmentManager()
          .beginTransaction()
          .add(IdRes.fragment_container, Fragment.instantiate(context, VideoTextFragment.class.getName(), args),
              VideoTextFragment.class.getName())
          .addToBackStack(VideoTextFragment.class.getName())
          .commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      FileLogger.error(TAG, "showVideoTextFragment occur exception", e);
    }
  }

  @Override
  public void onAddClick(View view) {
    presenter.addClip();
  }

  @Override
  public boolean handleBackPressFallback() {
    // A hidden center bottom layout means the edit toolbar is showing; the back press then only
    // resets the edit mode to 0 and is consumed.
    if (centerBottom.getVisibility() != View.VISIBLE) {
      presenter.setEditMode(0);
      return true;
    }
    return super.handleBackPressFallback();
  }

  @Override
  public void onTrackDrop(View view, List<TimelineItem> items, long durationUs) {
    presenter.onTrackDropped(durationUs);
  }

  @Override
  public void onTimeChanged(View view, long currentTimeUs) {
    presenter.onTimeChanged(currentTimeUs);
  }

  @Override
  public void onClipAdjusted(long newDurationUs, int trackIndex, long totalDurationUs) {
    // Forwarded only when the host is a VideoEditActivity; otherwise the adjustment is dropped
    // here.
    if (activity instanceof VideoEditActivity) {
      ((VideoEditActivity) activity).onClipAdjusted(newDurationUs, trackIndex, totalDurationUs);
    }
  }

  @Override
  public void onResumeTimeline() {
    // Applies the presenter's height as is, even if it is smaller, then rebuilds the panel.
    setTimelineHeight(presenter.getTimelineHeight());
    timelinePanel.refresh();
  }

  @Override
  public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser) {
    // Only user-driven changes reach the presenter. The value is read from seekBar.getProgress()
    // and truncated, not taken from the progress parameter.
    if (fromUser) {
      presenter.onVolumeChanged((int) seekBar.getProgress());
    }
  }

  @Override
  public void onTrackSelected(View view, int trackIndex, long currentTimeUs) {
    presenter.selectTrack(trackIndex);
    // isLongPress holds the value from the most recent onTrackPressed, so the seek knows whether
    // the selection came from a long press.
    presenter.seekTo(currentTimeUs, false, false, isLongPress);
  }

  @Override
  public void onTrackTouchUp(View view, MotionEvent event, int trackIndex) {
    presenter.onTrackTouchUp(trackIndex);
  }

  @Override
  public void onTrackTouchDown(View view, MotionEvent event, int trackIndex) {
    presenter.setEditMode(trackIndex);
  }

  @Override
  public void onTrackPressed(View view, int trackIndex, boolean longPress) {
    // Stores the press kind for the next onTrackSelected and forces itemView3 to draw the selected
    // item until onTrackLocked or onDestroyView clears it.
    isLongPress = longPress;
    if (itemView3 != null) {
      itemView3.setForcedRenderItem(presenter.getSelectedItem());
    }
    presenter.onTrackPressed(trackIndex);
  }

  @Override
  public void onTrackItemClick(View view, int trackIndex) {
    presenter.onTrackItemClicked();
  }

  @Override
  public ClipTimeInfo getCurrentUsInfo() {
    // The seek bar's info is returned with totalTimeUs overwritten by the presenter's current
    // position; null passes through unchanged.
    ClipTimeInfo currentUsInfo = timelineSeekBar.getCurrentUsInfo();
    if (currentUsInfo != null) {
      currentUsInfo.totalTimeUs = presenter.getCurrentPosition();
    }
    return currentUsInfo;
  }

  @Override
  public long[] getClipRange(int trackIndex) {
    return presenter.getClipRange(trackIndex);
  }

  @Override
  public RecyclerView getSeekBarView() {
    return timelineSeekBar;
  }

  @Override
  public void onTrackDrag(View view, float x, float y, int trackIndex, boolean fromUser) {
    // The seek is marked unfinished before the drag is handled.
    presenter.setSeekFinished(false);
    handleTrackDrag(x, y, trackIndex, fromUser);
  }

  @Override
  public void onTrackMove(View view, float x, float y, int trackIndex) {
    handleTrackMove(x, y);
  }

  @Override
  public void onPositionUpdated(long timeUs, int trackIndex) {
  }

  @Override
  public void onTracksReset(int trackCount) {
    resetToggleViews();
  }

  private void handleTrackDrag(float x, float y, int trackIndex, boolean fromUser) {
  }

  private void handleTrackMove(float x, float y) {
  }

  @Override
  public void onClick(View view) {
    // Any running timeline scroll is stopped before the click is dispatched.
    pauseTimeline();
    int id = view.getId();
    if (id == IdRes.btn_play_toggle) {
      presenter.togglePlay();
    } else if (id == IdRes.btn_confirm) {
      presenter.confirm();
    } else if (id == IdRes.btn_reset) {
      presenter.setEditMode(0);
    } else if (id == IdRes.btn_delete
        || id == IdRes.btn_split
        || id == IdRes.btn_crop) {
      // Example: tapping split while presenter.isAltMode() is true copies the clip and returns; in
      // normal mode split, crop and delete all delete the clip.
      if (id == IdRes.btn_split
          || id == IdRes.btn_crop) {
        if (presenter.isAltMode()) {
          presenter.copyClip();
          return;
        }
      }
      presenter.deleteClip();
    } else if (id == IdRes.btn_copy) {
      presenter.copyClip();
    } else if (id == IdRes.btn_apply) {
      // The presenter applies the edits before the activity leaves the timeline.
      presenter.applyAndClose();
      ((VideoEditActivity) activity).exitTimeline();
    } else if (id == IdRes.btn_filter) {
      pauseTimeline();
      presenter.openFilter();
    } else if (id == IdRes.btn_rotate) {
      presenter.rotate();
      // After a rotation both the track panel and the item view are redrawn to show it.
      timelinePanel.postInvalidate();
      itemView3.refresh();
    } else if (id == IdRes.btn_flip) {
      presenter.flip();
    } else if (id == IdRes.btn_speed) {
      presenter.openSpeed();
    } else if (id == IdRes.btn_volume) {
      presenter.openVolume();
    } else if (id == IdRes.btn_undo) {
      applyEditAndRefresh();
    } else if (id == IdRes.btn_redo) {
      applyEditAndRefreshAlt();
    }
  }

  /**
   * Undo step: playback is stopped first, then the presenter undoes and rebuilds its timeline, and
   * then the panel is refreshed.
   */
  private void applyEditAndRefresh() {
    if (isLocked) {
      return;
    }
    presenter.stopPlayback();
    presenter.undo();
    presenter.refreshTimeline();
    timelinePanel.refresh();
    AppUtils.refreshView(timelinePanel);
  }

  /**
   * Redo counterpart of applyEditAndRefresh, with the same lock check and refresh order.
   */
  private void applyEditAndRefreshAlt() {
    if (isLocked) {
      return;
    }
    presenter.stopPlayback();
    presenter.redo();
    presenter.refreshTimeline();
    timelinePanel.refresh();
    AppUtils.refreshView(timelinePanel);
  }

  /**
   * Looks up views in the fragment's own layout; onViewCreated calls it first because later setup
   * reads these fields.
   */
  private void bindViews(View root) {
    timelinePanel = root.findViewById(IdRes.timeline_panel);
    editToolbar = root.findViewById(IdRes.edit_toolbar);
    cutrGroup = root.findViewById(IdRes.toolbar_container);
    copyGroup = root.findViewById(IdRes.btn_copy);
    delGroup = root.findViewById(IdRes.btn_delete);
    splitGroup = root.findViewById(IdRes.btn_split);
    cropGroup = root.findViewById(IdRes.btn_crop);
    filterGroup = root.findViewById(IdRes.btn_filter);
    rotateGroup = root.findViewById(IdRes.btn_rotate);
    flipGroup = root.findViewById(IdRes.btn_flip);
    speedGroup = root.findViewById(IdRes.btn_speed);
    volumeGroup = root.findViewById(IdRes.btn_volume);
    undoIcon = root.findViewById(IdRes.icon_undo);
    redoIcon = root.findViewById(IdRes.icon_redo);
    cropIcon = root.findViewById(IdRes.icon_crop);
    filterIcon = root.findViewById(IdRes.icon_filter);
    rotateIcon = root.findViewById(IdRes.icon_rotate);
    flipIcon = root.findViewById(IdRes.icon_flip);
    speedIcon = root.findViewById(IdRes.icon_speed);
    muteIcon = root.findViewById(IdRes.icon_mute);
    fadeIcon = root.findViewById(IdRes.icon_fade);
    cutText = root.findViewById(IdRes.text_cut);
    copyText = root.findViewById(IdRes.text_copy);
    delText = root.findViewById(IdRes.text_delete);
    filterText = root.findViewById(IdRes.text_filter);
    cropText = root.findViewById(IdRes.text_crop);
    speedText = root.findViewById(IdRes.text_speed);
    rotateText = root.findViewById(IdRes.text_rotate);
    volumeText = root.findViewById(IdRes.text_volume);
    muteText = root.findViewById(IdRes.text_mute);
    timelineBackground = root.findViewById(IdRes.timeline_background);
    resetBtn = root.findViewById(IdRes.btn_reset);
    centerBottom = root.findViewById(IdRes.center_bottom_layout);
  }

  /**
   * Returns one of two fixed colors by the active flag; the group argument does not affect the
   * result.
   */
  private int getTintColor(ViewGroup group, boolean active) {
    ColorPair pair = new ColorPair(
        Color.parseColor("#BEBEBE"),            // active tint
        Color.parseColor("#575757")
    );
    return active ? pair.activeColor : pair.inactiveColor;
  }

  private boolean isTagDifferent(View view, int color) {
    // The tag holds the last tint applied. A null tag means the view has never been tinted, and
    // equals compares the boxed Integer with the given color.
    Object tag = view.getTag();
    return tag == null || !tag.equals(color);
  }

  private static class ColorPair {
    int activeColor;
    int inactiveColor;

    ColorPair(int a, int b) {
      this.activeColor = a;
      this.inactiveColor = b;
    }
  }

  /**
   * Each direct child of the toolbar container gets the screen width divided by 6.5, truncated; on
   * a 1080-pixel screen that is 166. Every child must carry LinearLayout.LayoutParams for
   * setViewWidth's cast to succeed.
   */
  private void adjustToolbarWidths() {
    float width = ScreenUtils.getScreenWidth(activity);
    int buttonWidth = (int) (width / 6.5);

    for (int i = 0; i < cutrGroup.getChildCount(); i++) {
      View child = cutrGroup.getChildAt(i);
      setViewWidth(child, buttonWidth);
    }
  }

  /**
   * Hides the edit toolbar, shows the center bottom layout and disables all five toggle groups.
   */
  private void resetToggleViews() {
    setTimelineShown(false);
    for (View v : toggleViews) {
      setGroupEnabled(v, false);
    }
  }

  private List<View> setupClickListeners() {
    // A fixed-size list of the five groups that are enabled and disabled together; each also gets
    // a color-pair entry in viewColorMap.
    List<View> list = Arrays.asList(
        filterGroup,
        rotateGroup,
        flipGroup,
        speedGroup,
        volumeGroup
    );
    for (View v : list) {
      v.setOnClickListener(this);
      viewColorMap.put(v, new ColorPair(Color.parseColor("#BEBEBE"), Color.parseColor("#575757")));
    }
    // Delete, split, crop and copy share the same click handler but are not in the returned list,
    // so the toggle logic does not change their state.
    delGroup.setOnClickListener(this);
    splitGroup.setOnClickListener(this);
    cropGroup.setOnClickListener(this);
    copyGroup.setOnClickListener(this);
    return list;
  }

  /**
   * Views that are not ViewGroups are ignored. Otherwise the clickable flag is set and each direct
   * child is tinted. A second call with the same state finds the tag equal to the tint and skips
   * recoloring.
   */
  private void setGroupEnabled(View view, boolean enabled) {
    if (!(view instanceof ViewGroup)) {
      return;
    }
    view.setClickable(enabled);
    ViewGroup vg = (ViewGroup) view;
    int tint = getTintColor(vg, enabled);
    for (int i = 0; i < vg.getChildCount(); i++) {
      View child = vg.getChildAt(i);
      if (isTagDifferent(child, tint)) {
        child.setTag(tint);
        // Text children get the tint as text color and image children as a color filter; other
        // child types keep their colors but still have the tag set.
        if (child instanceof TextView) {
          ((TextView) child).setTextColor(tint);
        } else if (child instanceof ImageView) {
          ((ImageView) child).setColorFilter(tint);
        }
      }
    }
  }

  private void setViewWidth(View view, int width) {
    // Throws ClassCastException if the view's parent does not supply LinearLayout.LayoutParams.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
    params.width = width;
    view.setLayoutParams(params);
  }

  private void applyElevation(TimelineLayoutInfo layoutInfo) {
    if (VersionCompat.supportsElevation()) {
      final float radius = AppUtils.dpToPx(context, 2.0f);
      // A 2dp elevation is applied only once the first visible row is 1 or later, that is, after
      // the tracks have scrolled; at row 0 there is no shadow.
      float elevation = layoutInfo.firstVisibleRow >= 1 ? radius : 0f;
      dragParent.setElevation(elevation);
      // The outline starts radius pixels above the view's top so the shadow also falls above
      // dragParent.
      dragParent.setOutlineProvider(new ViewOutlineProvider() {
        public void getOutline(View view, Outline outline) {
          outline.setRect(
              0,
              -(int) radius,
              view.getWidth(),
              view.getHeight()
          );
        }
      });
    }
  }

  /**
   * These views belong to the host activity, not this fragment's layout, so onDestroyView clears
   * their listeners.
   */
  private void bindTabViews() {
    popupGroup = activity.findViewById(IdRes.popup_layout);
    bottomControlsA = activity.findViewById(IdRes.bottom_controls_a);
    bottomControlsB = activity.findViewById(IdRes.bottom_controls_b);
    trackSelectGroup = activity.findViewById(IdRes.tab_select);
    trackTextGroup = activity.findViewById(IdRes.tab_text);
    trackPipGroup = activity.findViewById(IdRes.tab_pip);
    trackAudioGroup = activity.findViewById(IdRes.tab_audio);
    currentTimeText2 = activity.findViewById(IdRes.text_current_time);
    totalTimeText = activity.findViewById(IdRes.text_total_time);
    tickTimeText = activity.findViewById(IdRes.text_tick_time);
    durationText2 = activity.findViewById(IdRes.text_duration);
    popupGroup.setOnClickListener(tabClickListener);
    trackSelectGroup.setOnClickListener(tabClickListener);
    trackTextGroup.setOnClickListener(tabClickListener);
    trackPipGroup.setOnClickListener(tabClickListener);
    trackAudioGroup.setOnClickListener(tabClickListener);
  }

  private final View.OnClickListener tabClickListener = new View.OnClickListener() {
    public void onClick(View view) {
      // Each tab switch runs between onTabSwitchStart and onTabSwitchEnd.
      presenter.onTabSwitchStart();
      int id = view.getId();
      if (id == IdRes.tab_select) {
        // Track types: select is 2, text is 3, pip is 0 and audio is 1. A click on popupGroup
        // matches no tab, so it only redraws and hides the panels.
        timelinePanel.switchTrackType(2);
      } else if (id == IdRes.tab_text) {
        timelinePanel.switchTrackType(3);
      } else if (id == IdRes.tab_pip) {
        timelinePanel.switchTrackType(0);
      } else if (id == IdRes.tab_audio) {
        timelinePanel.switchTrackType(1);
      }
      presenter.onTabSwitchEnd();
      timelinePanel.postInvalidate();
      hideBottomPanels();
    }
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views must be bound before any listener is set, and toggleViews must be built before
    // adjustToolbarWidths and any enable call.
    bindViews(view);
    // The root consumes every touch so that none passes through to views underneath the fragment.
    view.setOnTouchListener((v, event) -> consumeTouch(v, event));
    bindTabViews();
    closeButton.setOnClickListener(this);
    copyGroup.setOnClickListener(this);
    playButton.setOnClickListener(this);
    undoButton.setOnClickListener(this);
    resetBtn.setOnClickListener(this);
    // The panel's own undo and redo buttons.
    undoIcon.setOnClickListener(v -> applyEditAndRefresh());
    redoIcon.setOnClickListener(v -> applyEditAndRefreshAlt());
    ViewClickUtils.setVisible(closeButton, true);
    // Drag and item views come from the activity, not the fragment layout; createDragCallback and
    // itemCallback depend on them.
    itemView3 = activity.findViewById(IdRes.item_view);
    dragBottomArea = activity.findViewById(IdRes.drag_bottom_area);
    dragLayout = activity.findViewById(IdRes.drag_layout);
    dragParent = activity.findViewById(IdRes.drag_parent);
    scrollbar = activity.findViewById(IdRes.scrollbar);
    toggleViews = setupClickListeners();
    adjustToolbarWidths();
    dragLayout.setDragCallback(createDragCallback());
    ViewClickUtils.setVisible(scrollbar, false);
    // While the fragment is open, the seek bar shows neither darkening nor the zoom-linked icon
    // and allows neither selection nor seeking.
    configureSeekBar(false, false, false);
    timelineSeekBar.setAllowSelected(false);
    timelineSeekBar.setAllowSeek(false);
    timelineSeekBar.addOnSeekBarChangeListener(seekBarCallback);
    gestureHelper = new android.view.GestureDetector(context, new GestureListener());
    editToolbar.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return VideoTimelineFragment.this.gestureHelper.onTouchEvent(motionEvent);
      }
    });

    tracksWidth = AppUtils.getWindowWidth(context);
    // The pending scroll offset is set before the layout delegate and callbacks are attached,
    // which precedes the panel's first layout.
    timelinePanel.setPendingScrollPositionOffset(presenter.getPendingScrollOffset());
    timelinePanel.setLayoutDelegate(new TimelineDelegate(context));
    timelinePanel.setCallbacks(this, this);
    paddingStart = AppUtils.dpToPx(context, 7.0f);
    spacingPx = DensityUtils.dp2px(context, 3.0f);
    minSpacingPx = DensityUtils.dp2px(context, 2.0f);
    itemView3.addListener(itemCallback);
    // Registers this fragment's AdsorptionSeekBar callbacks, which drive volume start, change and
    // end in the presenter.
    setAdsorptionListener(this);
    onRefreshRequested();
  }

  // Swallows all touches on the fragment root
  private static boolean consumeTouch(View view, MotionEvent e) {
    return true;
  }

  /**
   * 2dp in pixels, assigned in onViewCreated.
   */
  private float minSpacingPx;

  @Subscribe
  public void onEvent(RefreshTimelineEvent event) {
    // EventBus delivers on the posting thread by default, so the refresh is reposted to the main
    // thread before it touches views.
    MainThreadHelper.post(this::onRefreshRequested);
  }

  /**
   * Called at the end of onViewCreated and on each RefreshTimelineEvent.
   */
  public void onRefreshRequested() {

  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.fragment_video_timeline;
  }

  // VideoTimelineView: the presenter's names for this panel's own actions.
  @Override
  public boolean isTimelineShown() {
    // Returns false before bindViews has set the toolbar.
    return editToolbar != null && editToolbar.getVisibility() == View.VISIBLE;
  }

  @Override
  public void animateSeek(int clipIndex, long offsetUs, Animator.AnimatorListener listener) {
    animateSeekTo(clipIndex, offsetUs, listener);
  }

  @Override
  public void setPlayheadPosition(long us) {
    // Moves the seek bar to the given time and then updates the time text to match.
    onSeekProgress(timelinePanel, us);
    updateTimeText(us);
  }

  @Override
  public TimeRange getUsInfo() {
    // The seek bar's own time: the presenter asks for it while playing, so its position is not
    // put in (getCurrentUsInfo does, by asking the presenter).
    ClipTimeInfo info = timelineSeekBar.getCurrentUsInfo();
    return info != null ? new TimeRange(info) : null;
  }

  @Override
  public void refreshTimeline() {
    if (timelinePanel != null) {
      timelinePanel.postInvalidate();
    }
    // The panel is redrawn only if it exists; the item view is invalidated in either case.
    invalidateItemView();
  }

  @Override
  public void onPageReset(int state) {
    // The state argument is not used; the toolbar is simply reset.
    onTracksReset(0);
  }

  @Override
  public void updateToolbarState(boolean hasItem, boolean inRange, boolean isText) {
    // Arguments map positionally: hasItem shows the timeline, inRange gates rotate, and isText
    // alone enables the filter group.
    setTimelineLayerVisibility(hasItem, inRange, isText);
  }

  @Override
  public void onProgressTick(long timeUs, int index) {
    // The presenter's sticker re-edit: the sticker's edit panel (animation, opacity) at the play
    // head, for the item at index.
    try {
      // Passes the play-head time and item index under the keys the sticker edit fragment reads;
      // commit and error handling match showStickerFragment.
      activity.getSupportFragmentManager()
          .beginTransaction()
          .add(IdRes.fragment_container, Fragment.instantiate(context, unnamed.StickerEditFragment.class.getName(),
              unnamed.BundleBuilder.create().putLong("Key.Player.Current.Position", timeUs)
                  .putInt("Key.Selected.Item.Index", index).build()),
              unnamed.StickerEditFragment.class.getName())
          .addToBackStack(unnamed.StickerEditFragment.class.getName())
          .commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      FileLogger.error(TAG, "showStickerEditFragment occur exception", e);
    }
  }

  /** A scroll of the main seek bar settled: the track panel follows it. */
  private void onSeekCompleted() {
    // Invoked from seekBarCallback after the final seek so the track panel redraws at the settled
    // position.
    if (timelinePanel != null) {
      timelinePanel.postInvalidate();
    }
  }
}

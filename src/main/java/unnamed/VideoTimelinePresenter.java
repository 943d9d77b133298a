/*
 * Drives the timeline screen for graphic items (text, stickers, emoji) laid over the video clips.
 * onActivityCreated makes the item view selectable and draggable and registers
 * mItemSelectionCallback, and onDetach undoes both. Seeks, playback state changes and item events
 * funnel into refreshView and refreshAtTime, which push toolbar, opacity and keyframe state for
 * the selected item at the playhead to the view. Split, flip, duplicate, delete, mirror and edit
 * operations change items through mItemView and record a BackForwardManager action when they take
 * effect. Shared fields tie call pairs together: saveItemCount before finishEditing, saveDragStart
 * before dragItemBy, updateClipRange before onItemResized, and the re-edit paths clearing
 * mDeleteEnabled until finishEditing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.graphicproc.graphicsitems.StickerItem;
import com.jalralin.instashot.fragment.video.VideoTextFragment;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;

import android.util.Range;
import android.widget.Toast;

import androidx.core.util.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The generic argument fixes the view type that mView has throughout, so every mView call here
 * goes to a VideoTimelineView.
 */
public class VideoTimelinePresenter extends MultipleClipEditPresenter<VideoTimelineView> {

    /**
     * Used as the FileLogger tag and returned by getTag.
     */
    private static final String TAG = "VideoTimelinePresenter";

    // Margin kept between the playhead and an item's edges when seeking into it.
    private static final long SNAP_THRESHOLD_US = (long) (TimeUnit.SECONDS.toMicros(1L) * 0.01F);
    /**
     * Read only by deleteItem; reeditStickerWithFragment and reeditTextItem set it false and
     * finishEditing sets it back to true.
     */
    private       boolean   mDeleteEnabled   = true;
    /**
     * Created in the constructor but only attached to mItemView in onActivityCreated, and detached
     * again in onDetach.
     */
    private final ItemSelectionCallback mItemSelectionCallback;
    /**
     * Clip-plus-graphic count captured by saveItemCount (onTabSwitchStart); finishEditing compares
     * it with the count after editing.
     */
    private       int       mPreItemCount    = 0;
    /**
     * Opacity at the start of a slider drag; onOpacityChanged records an undo step only when the
     * released value differs from it.
     */
    private       int       mPreOpacity      = 0;
    private final ItemCopyHelper mItemCopyHelper;
    /**
     * Start time of the item selected when a drag began, or -1 when nothing was selected;
     * dragItemBy shifts keyframes by the difference to the new start.
     */
    private       long      mDragOriginTime  = -1;
    /**
     * Playhead time saved by saveStartPosition; onSeekByStep tests it against the range produced
     * by each trim step.
     */
    private       long      mSavedSeekTime;
    /**
     * Span of the item last pressed (updateClipRange); onItemResized treats its lower bound as the
     * start before the resize. The default covers 0 to Long.MAX_VALUE.
     */
    private       Range<Long> mPlayBounds = new Range<>(0L, Long.MAX_VALUE);

    public VideoTimelinePresenter(VideoTimelineView view) {
        super(view);

        // Each override runs the base behaviour first and then refreshes this screen, so the base
        // class sees the change before the view state is rebuilt.
        mItemSelectionCallback = new ItemSelectionCallback() {
            @Override
            public void onItemTransformed(TimelineItem selectedItem, int startMargin, int midPoint, int endOffset,
                                          int trimIndex) {
                super.onItemTransformed(selectedItem, startMargin, midPoint, endOffset, trimIndex);
                notifyTimelineChanged();
            }

            @Override
            public void onItemAdded(TimelineItem selectedItem) {
                super.onItemAdded(selectedItem);
                refreshView();
            }

            @Override
            public void onItemSelected(TimelineItem selectedItem) {
                super.onItemSelected(selectedItem);
                // The timeline height is only recalculated when the timeline is not already on
                // screen.
                if (!mView.isTimelineShown()) {
                    mView.updateTimelineHeight();
                }
                notifyTimelineChanged();
            }

            @Override
            public void onItemDeleted(TimelineItem deletedItem) {
                super.onItemDeleted(deletedItem);
                // getItemCount adds the video and graphic counts, so this branch runs when nothing
                // at all is left; it refreshes at the current time and resets the timeline instead
                // of calling refreshView, whose empty path would only switch seeking off and reset
                // the page.
                if (getItemCount() <= 0) {
                    long seekTime = mPlaybackController.getCurrentTime();
                    refreshAtTime(seekTime);
                    mView.resetTimelineState();
                } else {
                    refreshView();
                }
                notifyTimelineChanged();
            }
        };

        TimelineHelper timelineHelper = new TimelineHelper(mContext);
        mItemCopyHelper = new ItemCopyHelper(mContext);
        // The helper is handed to the item view here, before the callback is registered in
        // onActivityCreated.
        mItemView.setTimelineHelper(timelineHelper);
    }

    /**
     * Inclusive at both ends; a null item always gives false.
     */
    private boolean isInItemRange(GraphicItem item, long time) {
        return item != null && isInRange(item.getStartTime(), item.getEndTime(), time);
    }

    /**
     * Strict on both sides and shrunk by the margin from Dimens.getMargin(): with start 0, end 100
     * and a margin of 10, t = 10 and t = 90 are out, 11 through 89 are in.
     */
    private boolean isInRangeWithMargin(long start, long end, long t) {
        long margin = Dimens.getMargin();
        return t > start + margin && t < end - margin;
    }

    private boolean isInItemRangeWithMargin(GraphicItem item, long startTime) {
        return item != null && isInRangeWithMargin(item.getStartTime(), item.getEndTime(), startTime);
    }

    /**
     * Seeks the player to the clip and offset from getSeekInfo and animates the view there;
     * setAnimating stays true until the animation ends, and only then is the callback run with the
     * same ClipKey.
     */
    private void seekAndAnimate(GraphicItem item, Consumer<ClipKey> callback) {
        ClipKey clipKey = getSeekInfo(item);
        setAnimating(true);
        FileLogger.log(TAG, "seekInfo=" + clipKey);
        seekToClipOffset(clipKey.clipIndex, clipKey.offset, true, true);
        mView.animateSeek(clipKey.clipIndex, clipKey.offset, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAnimating(false);
                callback.accept(clipKey);
            }
        });
    }

    /**
     * duplicateItem passes restore = false, so a copy is moved by 5 on both axes away from its
     * source; split and flip pass true and keep the position.
     */
    private void showItem(GraphicItem item, boolean restore) {
        if (!restore) {
            item.translate(5.0F, 5.0F);
        }
        mItemView.addItem(item);
        mItemView.clearSelection();

        long time = getCurrentPosition();
        // Inclusive check: if the playhead already lies on the item, selection happens on the next
        // handler turn; otherwise the player first seeks into the item and selection waits for the
        // animation, which also moves the playhead to clipKey.time.
        if (time >= item.getStartTime() && time <= item.getEndTime()) {
            handler.post(() -> {
                mItemView.selectItem(item);
                mPlaybackController.refresh();
            });
        } else {
            seekAndAnimate(item, clipKey -> {
                mItemView.selectItem(item);
                mView.setPlayheadPosition(clipKey.time);
                mPlaybackController.refresh();
            });
        }
        // Each animation frame sets the item's view scale and redraws the timeline, giving the new
        // item a pulse.
        AppUtils.startPulseAnimation(a -> this.onFadeAnimationUpdate(item, a));
    }

    /**
     * Arguments for VideoTextFragment; openTextEditor() passes true for a new text, reeditTextItem
     * passes false, and the current frame position goes along.
     */
    private Bundle buildArgs(boolean isAddMode) {
        return BundleBuilder.create()
                .putBoolean("Key.Show.Banner.Ad", false)
                .putBoolean("Key.Lock.Item.View", false)
                .putBoolean("Key.Lock.Selection", false)
                .putBoolean("Key.Is.Add.Text", isAddMode)
                .putLong("Key.Player.Frame.Position", mPlaybackController.getFramePosition())
                .build();
    }

    /**
     * True when the timeline fragment is hidden or the sticker edit or text fragment is open;
     * logDeleteBlocked logs the same three conditions one by one.
     */
    private boolean isEditorLocked() {
        return !mView.isShowing(VideoTimelineFragment.class) ||
                mView.isShowing(StickerEditFragment.class)
                || mView.isShowing(VideoTextFragment.class);
    }

    /**
     * At least 2, otherwise one more than the highest row: rows 0 and 3 give 4, no items give 2.
     */
    private int getMaxLayer() {
        int layerCount = 2;
        List<GraphicItem> items = mItemView.getItems();
        for (GraphicItem item : items) {
            layerCount = Math.max(layerCount, item.getRow() + 1);
        }
        return layerCount;
    }

    /**
     * An item starting beyond the total duration anchors at the total; otherwise the playhead is
     * pulled inside the item and snapped off its edges. Example: item 2,000,000 to 5,000,000 µs,
     * playhead at 1,000,000 gives 2,010,000 from clampToItem, which snapToEdge leaves as is.
     */
    private ClipKey getSeekInfo(GraphicItem item) {
        long anchor = item.getStartTime() > mClipManager.getTotalDuration() ? mClipManager.getTotalDuration()
                : snapToEdge(item, clampToItem(item, mPlaybackController.getCurrentTime()));
        // The min keeps a snapped value from passing the last clip before it is turned into a clip
        // index and offset.
        return findClipKey(Math.min(anchor, mClipManager.getTotalDuration()));
    }

    private void logDeleteBlocked() {
        if (!mView.isShowing(VideoTimelineFragment.class)) {
            FileLogger.log(TAG, "Video timeline is not displayed, it is not allowed to delete item");
        }
        if (mView.isShowing(StickerEditFragment.class)) {
            FileLogger.log(TAG, "Video animation is displayed, it is not allowed to delete item");
        }
        if (mView.isShowing(VideoTextFragment.class)) {
            FileLogger.log(TAG, "Video text is displayed, it is not allowed to delete item");
        }
    }

    private void applyFadeInIfNeeded(Bundle savedInstanceState) {
        if (shouldFadeIn(savedInstanceState)) {
            mView.onPlaybackStateChanged();
        }
    }

    /**
     * Zero means neither clips nor graphic items remain, the case refreshView and onItemDeleted
     * handle apart.
     */
    private int getItemCount() {
        int clipCount = mItemView.getVideoCount();
        int itemCount = mItemView.getGraphicCount();
        return clipCount + itemCount;
    }

    /**
     * Clip start plus the offset inside that clip, in microseconds.
     */
    private long toGlobalTime(int clipIndex, long offset) {
        return mClipManager.getClipStartTime(clipIndex) + offset;
    }

    /**
     * While playing, the view's timestamp is preferred when it has one, since the controller's
     * time is read as is otherwise; paused, the controller time is returned.
     */
    public long getCurrentPosition() {
        long time = mPlaybackController.getCurrentTime();
        if (mPlaybackController.isPlaying()) {
            TimeRange timeRange = mView.getUsInfo();
            if (timeRange != null) {
                return timeRange.timestampUs;
            }
            return time;
        }
        return time;
    }

    private void onFadeAnimationUpdate(GraphicItem item, ValueAnimator valueAnimator) {
        item.setViewScale((float) valueAnimator.getAnimatedValue());
        mView.refreshTimeline();
    }

    /**
     * At or past the duration the end handler runs instead of a toggle; state 3 is the playing
     * state here (onStateChanged shows the playing icon for it), so it pauses, and any other state
     * starts playback.
     */
    private void togglePlayback() {
        mView.pauseTimeline();
        int state = mPlaybackController.getPlayState();
        if (mPlaybackController.getCurrentTime() >= getDuration()) {
            onPlaybackEnd();
        } else {
            if (state == 3) {
                mPlaybackController.pause();
            } else {
                mPlaybackController.start();
            }
        }
    }

    /**
     * Only BorderItem effects are changed. An enabled effect as long as the item or longer becomes
     * the item duration, but not under 200 ms: item 150,000 µs with effect 300,000 gives 200,000.
     * A disabled effect is capped at a third: item 900,000 with effect 500,000 gives 300,000.
     */
    private void clampItemDuration(GraphicItem item) {
        if (item instanceof BorderItem) {
            BorderItem borderItem = (BorderItem) item;
            EffectContext effect = borderItem.getEffect();
            if (effect.isEnabled()) {
                if (effect.duration >= item.getDuration()) {
                    effect.duration = Math.max(TimeUnit.MILLISECONDS.toMicros(200), item.getDuration());
                }
            } else if (effect.duration > item.getDuration() / 3) {
                effect.duration = item.getDuration() / 3;
            }
            // The border is shown again for every BorderItem passed here, whatever its effect
            // state.
            borderItem.setBorderVisible(true);
        }
    }

    /**
     * A negative time means the controller's seek time is used. Both flags are computed before
     * updateItemState and passed to onVisibilityChanged.
     */
    private void refreshAtTime(long timeUs) {
        if (timeUs < 0) {
            timeUs = mPlaybackController.getSeekTime();
        }
        GraphicItem item = mItemView.getSelectedItem();
        boolean inItem = isInItemRange(item, timeUs);
        boolean atKeyframe = hasKeyframeAtTime(item, timeUs);
        updateItemState(timeUs);
        mView.onVisibilityChanged(inItem, atKeyframe);
    }

    /**
     * Same as refreshAtTime but tests an explicit range, so trimSelectedItem can use the edges a
     * trim step would produce rather than the item's stored ones.
     */
    private void refreshAtRange(long start, long end, long timeUs) {
        if (timeUs < 0) {
            timeUs = mPlaybackController.getSeekTime();
        }
        GraphicItem item = mItemView.getSelectedItem();
        boolean inRange = isInRange(start, end, timeUs);
        boolean atKeyframe = hasKeyframeAtTime(item, timeUs);
        updateItemState(timeUs);
        mView.onVisibilityChanged(inRange, atKeyframe);
    }

    /**
     * With nothing left, seeking is turned off and the page reset, and the toolbar is not touched;
     * otherwise buttons and item state follow the current time.
     */
    private void refreshView() {
        if (getItemCount() <= 0) {
            mView.onSeekingChanged(false);
            mView.onPageReset(8);
            return;
        }
        long timeUs = mPlaybackController.getCurrentTime();
        updateButtons(timeUs);
        refreshAtTime(timeUs);
    }

    /**
     * When the item already has keyframes but none at the seek time, one is added there before the
     * change; an item with no keyframes is left without any.
     */
    private void fixKeyframes(BorderItem item) {
        long seekTime = mPlaybackController.getSeekTime();
        List<MetadataContainer> kfs = item.getKeyframesAt(seekTime);
        if (item.getKeyframes().size() > 0 && (kfs == null || kfs.isEmpty())) {
            item.addKeyframe(seekTime);
        }
    }

    /**
     * Buttons that act at the playhead are enabled only when it is inside the item with the margin
     * on both sides; a null selection disables them.
     */
    private void updateButtons(long timeUs) {
        GraphicItem item = mItemView.getSelectedItem();
        boolean inRange = isInItemRangeWithMargin(item, timeUs);
        mView.updateToolbarState(item != null, inRange, ItemUtils.isTextItem(item));
    }

    /**
     * The secondary action (splitting, reached through rotate) is enabled only while the playhead
     * sits strictly inside the selected item past the margin.
     */
    private void updateSplitState(long timeUs) {
        GraphicItem item = mItemView.getSelectedItem();
        boolean valid = isInItemRangeWithMargin(item, timeUs);
        mView.setSecondaryEnabled(valid);
    }

    /**
     * Forward keeps the item's end and uses time as the new start; the branch below handles
     * backward. Example: item 1,000,000 to 4,000,000 µs, a backward step to 3,000,000 tests
     * 1,000,000 to 3,000,000 against savedTime.
     */
    private void trimSelectedItem(long time, long savedTime, boolean forward) {
        TimelineItem item = mItemView.getSelectedItem();
        if (item != null) {
            long itemStart = item.getStartTime();
            long end = item.getEndTime();
            // Moving backward keeps the item's start and uses the new time as the end.
            if (!forward) {
                end = time;
                time = itemStart;
            }
            boolean inRange = isInRangeWithMargin(time, end, savedTime);
            mView.setSecondaryEnabled(inRange);
            refreshAtRange(time, end, savedTime);
        }
    }

    /**
     * With a threshold of about 10 ms: item 2,000,000 to 5,000,000 µs, a time of 1,000,000 becomes
     * 2,010,000, a time of 6,000,000 becomes 4,990,000, and 3,000,000 is returned as is.
     */
    private long clampToItem(GraphicItem item, long timeUs) {
        long start = item.getStartTime();
        long result = timeUs;
        long end = item.getEndTime();
        if (timeUs <= start) {
            result = start + SNAP_THRESHOLD_US;
        }
        if (timeUs >= end) {
            result = end - SNAP_THRESHOLD_US;
        }
        return result;
    }

    /**
     * Moves by the same 0.01 s step and keeps the result within 0 and the total duration: stepping
     * back from 5,000 µs gives -5,000, clamped to 0.
     */
    private long stepTime(long timeUs, boolean forward) {
        long delta = (long) (TimeUnit.SECONDS.toMicros(1L) * 0.01F);
        long target = forward ? timeUs + delta : timeUs - delta;
        return Math.max(0, Math.min(target, mClipManager.getTotalDuration()));
    }

    /**
     * Within the threshold after the end the result is pulled to end minus threshold; within it
     * before the start, to start plus threshold; otherwise unchanged. The result is never
     * negative. Example: end 3,000,000, playhead 3,005,000 gives 2,990,000.
     */
    private long snapToEdge(GraphicItem item, long playhead) {
        long start = item.getStartTime();
        long end = item.getEndTime();
        long snap = SNAP_THRESHOLD_US;
        if (playhead <= end + snap && playhead >= end) {
            return Math.max(0L, end - snap);
        }
        return Math.max(0L, playhead >= start - snap && playhead <= start ? start + snap : playhead);
    }

    /**
     * True when getKeyframesAt returns null, or an empty list while the time is within the item;
     * false for a null item or a non-empty list. The result is the second flag given to
     * onVisibilityChanged.
     */
    private boolean hasKeyframeAtTime(GraphicItem item, long timeUs) {
        if (item == null) {
            return false;
        }
        List<MetadataContainer> kfs = item.getKeyframesAt(timeUs);
        if (kfs == null ||
                (kfs.isEmpty() && isInRange(item.getStartTime(), item.getEndTime(), timeUs))) {
            return true;
        }
        return false;
    }

    /**
     * A null bundle gives false; a bundle without the key gives true.
     */
    private boolean shouldFadeIn(Bundle state) {
        return state != null && state.getBoolean("Key.Allow.Execute.Fade.In.Animation", true);
    }

    /**
     * Inclusive at both ends.
     */
    private boolean isInRange(long start, long end, long value) {
        return value >= (start + 0) && value <= end;
    }

    @Override
    public void saveStartPosition() {
        super.saveStartPosition();
        // Captured after the base class has stored its own start position; onSeekByStep reads it.
        mSavedSeekTime = mPlaybackController.getCurrentTime();
    }

    /**
     * If start lies after end, start becomes 0; any throwable is printed and mPlayBounds keeps its
     * previous value.
     */
    public void updateClipRange(int pos) {
        TimelineItem item = mItemView.getItemAt(pos);
        if (item == null) return;
        try {
            long start = item.getStartTime();
            long end = item.getEndTime();
            if (start > end) start = 0;
            mPlayBounds = new Range<>(start, end);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(int newState, int oldState, int param1, int param2) {
        super.onStateChanged(newState, oldState, param1, param2);
        // States 2 and 4 both show the paused icon; states not listed leave the icon as it is.
        switch (newState) {
            case 3:
                mView.setIcon(DrawableIds.playing_icon);
                break;
            case 2:
                mView.setIcon(DrawableIds.paused_icon);
                break;
            case 4:
                mView.setIcon(DrawableIds.paused_icon);
                break;
        }

        // Playback starting during a drag clears the animating flag.
        if (newState == 3 && dragging) {
            setAnimating(false);
        }
        // State 1 and any drag skip the refresh, so a drag does not redraw per state change.
        if (!dragging && newState != 1) {
            refreshAtTime(mPlaybackController.getSeekTime());
            mView.invalidateTimeline();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * A null item leaves everything unchanged; otherwise the item is detached, then selected, and
     * the toolbar and timeline are refreshed.
     */
    public void deleteItemAt(final int index) {
        setAnimating(false);
        GraphicItem item = mItemView.getItemAt(index);
        if (item != null) {
            mItemView.detachItem(item);
            mItemView.selectItem(item);
            refreshView();
            mView.refreshTimeline();
        }
    }

    public void onResourceChanged(GraphicItem item, GraphicItem oldItem) {
        // Only a BorderItem arriving with no old item clears the selection.
        if (item instanceof BorderItem && oldItem == null) {
            mItemView.clearSelection();
            mView.refreshTimeline();
        }
    }

    @Override
    public void onSeekTo(long timeUs) {
        setAnimating(false);
        // Times beyond the end are clamped first. When a clip covers the time, the seek goes to
        // that clip with the local offset: a clip at index 2 starting at 6,000,000 µs and a time
        // of 7,500,000 give offset 1,500,000.
        timeUs = Math.min(timeUs, mClipManager.getTotalDuration());
        MediaClip clip = mClipManager.getClipAt(timeUs);
        if (clip != null) {
            int index = mClipManager.getClipIndex(clip);
            seekToClipOffset(index, timeUs - mClipManager.getClipStartTime(index),
                    true, true);
        } else {
            seekToTime(timeUs, true, true);
        }
        updateSplitState(timeUs);
        refreshAtTime(timeUs);
        mView.setPlayheadPosition(timeUs);
    }

    /**
     * Restoring is switched off while the copy is built and shown and back on before the undo
     * action is recorded. The copy is made at the frame position, both items' effect durations are
     * clamped, and keyframes are linked; a type outside the three leaves no copy and records
     * nothing.
     */
    public void splitItem() {
        GraphicItem item = getCurrentItem();
        if (item == null) return;
        BackForwardManager.getInstance().setRestoring(false);

        long position = mPlaybackController.getFramePosition();
        GraphicItem newItem = null;
        if (item instanceof TextItem) {
            newItem = mItemCopyHelper.cloneWithTimeOffset((TextItem) item, TextItem.class, position);
        } else if (item instanceof StickerItem) {
            newItem = mItemCopyHelper.cloneWithTimeOffset((StickerItem) item, StickerItem.class,
                    position);
        } else if (item instanceof EmojiItem) {
            newItem = mItemCopyHelper.cloneWithTimeOffset((EmojiItem) item, EmojiItem.class,
                    position);
        }

        if (newItem != null) {
            clampItemDuration(item);
            clampItemDuration(newItem);
            showItem(newItem, true);
            linkClipKeyframes(item, newItem, position);
            mView.refreshTimeline();
        }

        BackForwardManager.getInstance().setRestoring(true);
        if (newItem != null) {
            if (item instanceof EmojiItem || item instanceof StickerItem) {
                BackForwardManager.getInstance().performAction(EventType.SPLIT_STICKER);
            } else {
                BackForwardManager.getInstance().performAction(EventType.SPLIT_TEXT);
            }
        }
    }

    /**
     * Same sequence as splitItem, with cloneAndSync producing the new item and no keyframe linking
     * or duration clamp.
     */
    public void flipItem() {
        GraphicItem item = getCurrentItem();
        if (item == null) return;
        BackForwardManager.getInstance().setRestoring(false);

        GraphicItem flipped = null;
        if (item instanceof TextItem) {
            flipped = mItemCopyHelper.cloneAndSync((TextItem) item, TextItem.class);
        } else if (item instanceof StickerItem) {
            flipped = mItemCopyHelper.cloneAndSync((StickerItem) item, StickerItem.class);
        } else if (item instanceof EmojiItem) {
            flipped = mItemCopyHelper.cloneAndSync((EmojiItem) item, EmojiItem.class);
        }

        if (flipped != null) {
            showItem(flipped, true);
            mView.refreshTimeline();
        }

        BackForwardManager.getInstance().setRestoring(true);
        if (flipped != null) {
            if(item instanceof EmojiItem || item instanceof StickerItem) {
                BackForwardManager.getInstance().performAction(EventType.FLIP_STICKER);
            } else {
                BackForwardManager.getInstance().performAction(EventType.FLIP_TEXT);
            }
        }
    }

    /**
     * Drops the selection and refreshes the toolbar and timeline.
     */
    public void onItemClicked(int index) {
        setAnimating(false);
        mItemView.clearSelection();
        refreshView();
        mView.refreshTimeline();
    }

    public void saveItemCount() {
        // Snapshot read by finishEditing to detect the jump from no items to one.
        mPreItemCount = getItemCount();
    }

    /**
     * Pushes the selection's opacity as 0 to 1: a sticker or emoji alpha directly, a text opacity
     * divided by 255 (128 gives about 0.502). A BorderItem then reports seeking only when the time
     * is on it and it has keyframes; no selection reports the timeline ready.
     */
    public void updateItemState(long timeUs) {
        GraphicItem item = mItemView.getSelectedItem();
        if (item instanceof EmojiItem || item instanceof StickerItem) {
            BorderItem borderItem = (BorderItem) item;
            mView.onRatioChanged(borderItem.getAlpha());
        } else if (item instanceof TextItem) {
            TextItem textItem = (TextItem) item;
            mView.onRatioChanged(textItem.getTextProperties().getOpacity() / 255f);
        }
        boolean inItem = isInItemRange(item, timeUs);
        if (item instanceof BorderItem) {
            mView.onSeekingChanged(inItem && item.getKeyframeCount() > 0);
        } else if (item == null) {
            mView.onTimelineReady();
        }
    }

    /**
     * Timeline width minus one 40 dp layer.
     */
    public int getScrollOffset() {
        return getTimelineWidth() - AppUtils.dpToPx(mContext, 40F);
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        mItemView.clearSelection();
        mView.showDialog(VideoTimelineFragment.class);
        return true;
    }

    /**
     * 40 dp per layer plus 8 dp, capped by getMaxTimelineWidth: 3 layers give 128 dp, 5 layers
     * give 208 dp, capped to 168 dp with the default cap.
     */
    public int getTimelineWidth() {
        int layerCount = getMaxLayer();
        int maxWidth = getMaxTimelineWidth();
        int layerHeight = AppUtils.dpToPx(mContext, 40F);
        int baseOffset = AppUtils.dpToPx(mContext, 8F);
        return Math.min(layerHeight * layerCount + baseOffset, maxWidth);
    }

    /**
     * Same sequence as splitItem with cloneItem; the copy goes through showItem with restore =
     * false, so it is offset from the source.
     */
    public void duplicateItem() {
        GraphicItem item = getCurrentItem();
        if (item == null) return;
        BackForwardManager.getInstance().setRestoring(false);

        GraphicItem dup = null;
        if (item instanceof TextItem) {
            dup = mItemCopyHelper.cloneItem((TextItem) item, TextItem.class);
        } else if (item instanceof StickerItem) {
            dup = mItemCopyHelper.cloneItem((StickerItem) item, StickerItem.class);
        } else if (item instanceof EmojiItem) {
            dup = mItemCopyHelper.cloneItem((EmojiItem) item, EmojiItem.class);
        }

        if (dup != null) {
            showItem(dup, false);
        }

        BackForwardManager.getInstance().setRestoring(true);
        if (dup != null) {
            if(item instanceof EmojiItem || item instanceof StickerItem) {
                BackForwardManager.getInstance().performAction(EventType.COPY_STICKER);
            } else {
                BackForwardManager.getInstance().performAction(EventType.COPY_TEXT);
            }
        }
    }

    public void deleteSelectedItem() {
        GraphicItem item = getCurrentItem();
        if (item == null) return;
        deleteItem(item);
    }

    /**
     * Each blocking reason is logged before the lock check, so the log shows why a later refusal
     * happened.
     */
    public void deleteItem(final GraphicItem item) {
        logDeleteBlocked();
        if (isEditorLocked()) return;

        // The re-edit paths clear mDeleteEnabled, so deletion is refused from the start of a
        // re-edit until finishEditing runs.
        if (mDeleteEnabled) {
            removeWithUndoStep(mItemView, item);
            mView.refreshTimeline();
        } else {
            FileLogger.log(TAG, "In the current state, deletion is not allowed");
        }
    }

    /** The item's removal with its undo step; the sticker panel's delete corner (StickerPresenter) comes here too. */
    static void removeWithUndoStep(GraphicsManager items, GraphicItem item) {
        // The undo event type follows ItemUtils.isTextItem: TEXT for a text, STICKER otherwise.
        items.removeItem(item);
        BackForwardManager.getInstance().performAction(ItemUtils.isTextItem(item) ? EventType.TEXT : EventType.STICKER);
    }

    /**
     * Hides the border of the BorderItem at index; other types are ignored.
     */
    public void setBorderVisible(int index) {
        GraphicItem item = mItemView.getItemAt(index);
        if (item instanceof BorderItem) {
            ((BorderItem) item).setBorderVisible(false);
        }
    }

    @Override
    public void onPlaybackSeek(long timeUs) {
        super.onPlaybackSeek(timeUs);
        // Any selection pauses playback on a seek; the refresh below runs only when not dragging
        // and not playing.
        TimelineItem item = mItemView.getSelectedItem();
        if (item != null) {
            mPlaybackController.pause();
        }
        if (!dragging && !mPlaybackController.isPlaying()) {
            updateSplitState(timeUs);
            refreshAtTime(timeUs);
            updateButtons(timeUs);
        }
    }

    @Override
    public boolean onCancelEdit() {
        super.onCancelEdit();
        mItemView.clearSelection();
        return true;
    }

    /**
     * Only graphic items trigger a refresh at the current time.
     */
    public void onItemChanged(TimelineItem item) {
        if (item instanceof GraphicItem) {
            refreshAtTime(mPlaybackController.getCurrentTime());
        }
    }

    /**
     * clearEditState runs before the selection is dropped.
     */
    public void clearSelection() {
        clearEditState();
        mItemView.clearSelection();
        mView.refreshTimeline();
    }

    @Override
    protected void linkClipKeyframes(GraphicItem from, GraphicItem to, long timeline) {
        // After the base class links keyframes across the split, the view is refreshed at the
        // current time.
        super.linkClipKeyframes(from, to, timeline);
        refreshAtTime(mPlaybackController.getCurrentTime());
    }

    /**
     * Returns {0, end of the clip holding the item's start, total duration, edge of the clip
     * before the item's end}, or null when the current clip index is out of range.
     */
    public long[] getSplitPoints(int index) {
        TimelineItem item = mItemView.getItemAt(index);
        MediaClip startClip = mClipManager.getClipAt(item.getStartTime());
        MediaClip endClip = mClipManager.getClipBefore(item.getEndTime() - 1);
        int current = getCurrentClipIndex();
        int startIdx = mClipManager.getClipIndex(startClip);
        int endIdx = mClipManager.getClipIndex(endClip);
        FileLogger.log(TAG, "currentClipIndex=" + current + ", frontClipIndex=" + startIdx + ", backClipIndex=" + endIdx);

        if (current < 0 || current >= mClipManager.getClipCount()) {
            FileLogger.log(TAG, "failed, currentClipIndex=" + current);
            return null;
        }

        long total = mClipManager.getTotalDuration();
        long endPoint = mClipManager.getClipEndTime(startIdx);
        long endEdge = mClipManager.getClipBoundaryTime(endIdx);

        // No clip before the end: with at least 1 s from the item's start to the total, the edge
        // is the total; otherwise total and edge both become the item end. Example: total
        // 10,000,000, start 9,500,000 leaves 500,000, so both become the item end.
        if (endIdx < 0) {
            if (total - item.getStartTime() >= TimeUnit.SECONDS.toMicros(1L)) {
                endEdge = total;
            } else {
                endEdge = item.getEndTime();
                total = item.getEndTime();
            }
        }

        return new long[]{0, endPoint, total, endEdge};
    }

    @Override
    public void onDetach() {
        // Reverses onActivityCreated: selection and dragging off, callback removed, then a
        // ClipChangedEvent is posted.
        super.onDetach();
        mItemView.setSelectable(false);
        mItemView.setDraggable(false);
        mItemView.removeListener(mItemSelectionCallback);
        mEventBus.post(new ClipChangedEvent());
        mView.refreshTimeline();
    }

    public GraphicItem getCurrentItem() {
        return mItemView.getSelectedItem();
    }

    public int getMaxTimelineWidth() {
        // A stored preference of 0 (also the default when absent) means the 168 dp cap is used.
        int maxWidth = AppUtils.dpToPx(mContext, 168F);
        int prefWidth = PreferenceHelper.getInt("Bew9432", 0);
        return prefWidth == 0 ? maxWidth : prefWidth;
    }

    public boolean isTextSelected() {
        return mItemView.getSelectedItem() instanceof TextItem;
    }

    /**
     * Selection, dragging and the callback are enabled before the first refresh, and the height is
     * set last from the layer count.
     */
    @Override
    public void onActivityCreated(Intent intent, Bundle savedInstanceState, Bundle viewState) {
        super.onActivityCreated(intent, savedInstanceState, viewState);
        mItemView.setSelectable(true);
        mItemView.setDraggable(true);
        mItemView.addListener(mItemSelectionCallback);

        refreshView();
        applyFadeInIfNeeded(savedInstanceState);

        int timelineWidth = getTimelineWidth();
        mView.setTimelineHeight(timelineWidth);
        mView.refreshTimeline();
    }

    /**
     * The slider value runs 0 to 100: a sticker or emoji alpha is value/100, a text opacity is
     * scaled to 0 to 255 and truncated, so 50 gives 0.5 and 127.
     */
    public void setItemAlpha(final int value) {
        GraphicItem item = mItemView.getSelectedItem();
        if (item instanceof EmojiItem || item instanceof StickerItem) {
            ((BorderItem) item).setAlpha(value / 100F);
        } else if (item instanceof TextItem) {
            ((TextItem) item).setOpacity((int) ((value / 100F) * 255F));
        }
        mView.refreshTimeline();
    }

    public void setLastOpacity(int opacity) {
        mPreOpacity = opacity;
    }

    /**
     * Keyframes are fixed before the alpha changes, so the new value lands on a keyframe at the
     * seek time; non-BorderItem selections are ignored.
     */
    public void onOpacityChanged(final int value) {
        long seekTime = mPlaybackController.getSeekTime();
        GraphicItem item = mItemView.getSelectedItem();
        if (item instanceof BorderItem) {
            fixKeyframes((BorderItem) item);
            setItemAlpha(value);
            refreshAtTime(seekTime);
            if (mPreOpacity != value) {
                if (ItemUtils.isTextItem(item)) {
                    BackForwardManager.getInstance().performAction(EventType.OPACITY_TEXT);
                } else {
                    BackForwardManager.getInstance().performAction(EventType.OPACITY_STICKER);
                }
            }
            mView.refreshTimeline();
            mPlaybackController.refresh();
        }
    }

    @Override
    public boolean isHandlingBack() {
        return false;
    }

    /**
     * Validates the item and its index, then toggles horizontal flip and records the mirror action
     * matching the item type.
     */
    public void reeditItem(GraphicItem item) {
        clearEditState();
        if (!(item instanceof BorderItem)) {
            FileLogger.log(TAG, "Not a borderItem instance");
            return;
        }

        int index = mItemView.indexOf(item);
        int count = mItemView.getItems().size();
        if (index < 0 || index >= count) {
            FileLogger.log(TAG, "reeditSticker exception, index=" + index + ", totalItemSize=" + count);
            return;
        }

        FileLogger.log(TAG, "reeditSticker, index=" + index + ", totalItemSize=" + count);
        item.setHFlip(!item.isHFlip());

        if (item instanceof EmojiItem || item instanceof StickerItem) {
            BackForwardManager.getInstance().performAction(EventType.MIRROR_STICKER);
        } else if (item instanceof TextItem) {
            BackForwardManager.getInstance().performAction(EventType.MIRROR_TEXT);
        }

        mView.refreshTimeline();
        notifyTimelineChanged();
    }

    public void onItemEdited(GraphicItem item) {
        // The keyframe count is taken before fixKeyframes; with keyframes the keyframe action is
        // recorded, otherwise the plain edit action for the type.
        int kfCount = 0;
        if (item instanceof BorderItem) {
            kfCount = item.getKeyframes().size();
            long seekTime = mPlaybackController.getCurrentTime();
            fixKeyframes((BorderItem) item);
            refreshAtTime(seekTime);
        }
        if (kfCount > 0) {
            if (ItemUtils.isTextItem(item)) {
                BackForwardManager.getInstance().performAction(EventType.KEYFRAME_TEXT);
            } else {
                BackForwardManager.getInstance().performAction(EventType.KEYFRAME_STICKER);
            }
        } else if(item instanceof EmojiItem || item instanceof StickerItem) {
            BackForwardManager.getInstance().performAction(EventType.EDIT_STICKER);
        } else if(item instanceof TextItem) {
            BackForwardManager.getInstance().performAction(EventType.EDIT_TEXT);
        }
        notifyTimelineChanged();
    }

    /**
     * Toggles playback, drops the selection and sets the icon from the new state; state 3 shows
     * playing, 2 and 4 paused.
     */
    public void onPlaybackChanged() {
        togglePlayback();
        mItemView.clearSelection();
        if (mPlaybackController.getPlayState() == 3) {
            mView.setIcon(DrawableIds.playing_icon);
        } else if (mPlaybackController.getPlayState() == 2
                || mPlaybackController.getPlayState() == 4) {
            mView.setIcon(DrawableIds.paused_icon);
        }
        mView.refreshTimeline();
    }

    /**
     * Text goes to the text panel, sticker or emoji to the sticker path; other types only clear
     * edit state.
     */
    public void onEditItem() {
        GraphicItem item = getCurrentItem();
        if (item == null) return;
        clearEditState();
        if (item instanceof TextItem) {
            reeditTextItem(item);
        } else if (item instanceof StickerItem || item instanceof EmojiItem) {
            reeditStickerWithFragment(item);
        }
    }

    @Override
    public void onPlaybackEnd() {
        // The timeline is paused before the base end handling runs.
        mView.pauseTimeline();
        super.onPlaybackEnd();
        mItemView.clearSelection();
        if (mPlaybackController.getPlayState() == 3) {
            mView.setIcon(DrawableIds.playing_icon);
        }
        mView.refreshTimeline();
    }

    /**
     * Deletion is disabled until finishEditing; after the seek animation the timeline fragment is
     * shown and told the playhead time and the item index.
     */
    public void reeditStickerWithFragment(final GraphicItem item) {
        clearEditState();
        if (!(item instanceof BorderItem)) {
            FileLogger.log(TAG, "Not a borderItem instance");
            return;
        }

        int index = mItemView.indexOf(item);
        int count = mItemView.getItems().size();
        if (index < 0 || index >= count) {
            FileLogger.log(TAG, "reeditSticker exception, index=" + index + ", totalItemSize=" + count);
            return;
        }

        FileLogger.log(TAG, "reeditSticker, index=" + index + ", totalItemSize=" + count);
        mDeleteEnabled = false;
        seekAndAnimate(item, clipKey -> {
            mView.showDialog(VideoTimelineFragment.class);
            mView.onProgressTick(mPlaybackController.getCurrentTime(), index);
        });
    }

    /**
     * Disables deletion and opens the text panel in edit mode once the seek animation into the
     * item ends.
     */
    public void reeditTextItem(final GraphicItem item) {
        clearEditState();
        mDeleteEnabled = false;
        seekAndAnimate(item, clipKey -> {
            mView.showDialog(VideoTimelineFragment.class);
            mView.showVideoTextFragment(buildArgs(false));
        });
    }

    /**
     * Pauses the timeline and opens the sticker panel over the timeline fragment.
     */
    public void onCloseEditor() {
        clearEditState();
        mView.pauseTimeline();
        mView.showDialog(VideoTimelineFragment.class);
        mView.showStickerFragment();
    }

    /**
     * Does not move the player; it only refreshes split and item state at the global time.
     */
    public void seekToClip(int clipIndex, long offset) {
        long globalTime = toGlobalTime(clipIndex, offset);
        updateSplitState(globalTime);
        refreshAtTime(globalTime);
    }

    /**
     * Opens the text panel in add mode with no selection.
     */
    public void openTextEditor() {
        clearEditState();
        mItemView.clearSelection();
        mView.pauseTimeline();
        mView.showDialog(VideoTimelineFragment.class);
        mView.showVideoTextFragment(buildArgs(true));
    }

    /**
     * Going from no items (saved count below 1) to exactly one triggers onPlaybackStateChanged
     * instead of refreshView: saved 0, after 1 takes it; saved 1, after 1 does not. Deletion is
     * re-enabled at the end.
     */
    public void finishEditing() {
        int afterCount = getItemCount();

        if (mPreItemCount != afterCount && mPreItemCount < 1 && afterCount == 1) {
            mView.onPlaybackStateChanged();
        } else {
            refreshView();
        }

        if (!mView.isTimelineShown()) {
            mView.onResumeTimeline();
        }
        mItemView.clearSelection();
        resetEditor();
        mDeleteEnabled = true;
        mView.refreshTimeline();
    }

    /**
     * After the base seek handling, split state and item state follow the new time.
     */
    @Override
    public void onSeekProgress(long timeUs) {
        super.onSeekProgress(timeUs);
        updateSplitState(timeUs);
        refreshAtTime(timeUs);
    }

    /**
     * Shift is the new start minus the saved origin: origin 2,000,000 µs, new start 2,500,000
     * gives +500,000.
     */
    public void dragItemBy() {
        GraphicItem item = mItemView.getSelectedItem();
        if (item != null) {
            long shift = item.getStartTime() - mDragOriginTime;
            shiftKeyframes(item, shift);
            refreshAtTime(mPlaybackController.getSeekTime());
        }
    }

    public void saveDragStart() {
        // Reset to -1 first so a drag with no selection leaves no stale origin.
        mDragOriginTime = -1;
        TimelineItem item = mItemView.getSelectedItem();
        if (item != null) {
            mDragOriginTime = item.getStartTime();
        }
    }

    /**
     * An undo step is recorded only when an item is selected and the index is not -1; the
     * refreshes run either way.
     */
    public void onItemRemoved(int index, boolean showToast) {
        if (showToast) {
            ToastUtils.show(mContext, mContext.getString(StringIds.removed_item_toast), Toast.LENGTH_SHORT);
        }
        GraphicItem item = mItemView.getSelectedItem();
        if (item != null && index != -1) {
            if (item instanceof TextItem) {
                BackForwardManager.getInstance().performAction(EventType.EDIT_TEXT);
            } else {
                BackForwardManager.getInstance().performAction(EventType.EDIT_STICKER);
            }
        }
        notifyTimelineChanged();
        refreshView();
        mPlaybackController.refresh();
        mView.refreshTimeline();
    }

    public void onItemModified(GraphicItem item) {
        onItemEdited(item);
    }

    /**
     * Steps 0.01 s, tests the trimmed range against the saved start position, then seeks no
     * further than the total duration.
     */
    public void onSeekByStep(long curTime, boolean notify, boolean immediate,
                             boolean stepForward) {
        long seekTime = stepTime(curTime, stepForward);
        trimSelectedItem(seekTime, mSavedSeekTime, stepForward);
        seekToTime(Math.min(seekTime, mClipManager.getTotalDuration()), notify, immediate);
    }

    /**
     * Records the resize action for the type, clamps effect duration, then shifts keyframes by the
     * new start minus the start saved at press (1,000,000 to 1,200,000 gives +200,000) and drops
     * keyframes outside the item.
     */
    public void onItemResized(int index) {
        GraphicItem item = mItemView.getItemAt(index);
        if (item instanceof TextItem) {
            BackForwardManager.getInstance().performAction(EventType.RESIZE_TEXT);
        } else if (item instanceof StickerItem || item instanceof EmojiItem) {
            BackForwardManager.getInstance().performAction(EventType.RESIZE_STICKER);
        }
        clampItemDuration(item);
        notifyTimelineChanged();
        shiftKeyframes(item, item.getStartTime() - mPlayBounds.getLower().longValue());
        trimKeyframesOutOfRange(item);
    }

    // The names VideoTimelineFragment calls, each handed to the job of this presenter it stands for.

    public GraphicItem getSelectedItem() {
        return getCurrentItem();
    }

    /** The item rows' height (40 dp a layer plus 8 dp, capped), as onActivityCreated sets it. */
    public int getTimelineHeight() {
        return getTimelineWidth();
    }

    public int getPendingScrollOffset() {
        return getScrollOffset();
    }

    public long[] getClipRange(int trackIndex) {
        // Null when the current clip index is out of range, as getSplitPoints returns.
        return getSplitPoints(trackIndex);
    }

    /** A text is selected: the panel shows its text buttons. */
    public boolean isAltMode() {
        return isTextSelected();
    }

    /** A seek of the seek bar settled (true) or is still moving (false). */
    public void setSeekFinished(boolean finished) {
        // While dragging is true, onStateChanged and onPlaybackSeek skip their refreshes.
        dragging = !finished;
    }

    /** A touch on the track panel, a reset or a selection change: the selection is dropped. */
    public void setEditMode(int trackIndex) {
        onItemClicked(trackIndex);
    }

    /** A finger lifted from the item at trackIndex: that item is selected. */
    public void onTrackTouchUp(int trackIndex) {
        // A null item at trackIndex leaves the selection unchanged.
        GraphicItem item = mItemView.getItemAt(trackIndex);
        if (item != null) {
            setAnimating(false);
            mItemView.selectItem(item);
            refreshView();
            mView.refreshTimeline();
        }
    }

    /** The item at trackIndex was pressed: its span is the reference of a following resize. */
    public void onTrackPressed(int trackIndex) {
        updateClipRange(trackIndex);
    }

    /** A drag of the item at trackIndex began: its start is kept to shift its keyframes after. */
    public void onTrackReleased(int trackIndex) {
        saveDragStart();
    }

    /** The dragged item was dropped: its keyframes follow its new start. */
    public void onClipMoved(TimelineItem item) {
        // Keyframes are shifted before the refresh so the refresh sees them at their new times.
        dragItemBy();
        onItemChanged(item);
    }

    /** An edge of the item at trackIndex is being trimmed: its border leaves the canvas meanwhile. */
    public void selectTrack(int trackIndex) {
        setBorderVisible(trackIndex);
    }

    /** A trim step of the selected item to position; forward for its end edge. */
    @Override
    public void seekTo(long position, boolean accurate, boolean updateView, boolean forward) {
        // accurate maps to notify and updateView to immediate in onSeekByStep.
        onSeekByStep(position, accurate, updateView, forward);
    }

    public void onTrackSwapped(int alignType, boolean aligned) {
        notifyTimelineChanged();
    }

    public void onTrackDropped(long timeUs) {
        updateItemState(timeUs);
    }

    public void onTimeChanged(long timeUs) {
        // Same handling as a seek-bar progress update.
        onSeekProgress(timeUs);
    }

    public void onTrackItemClicked() {
        pausePlayback();
    }

    public void pausePlayback() {
        stopPlayback();
    }

    // The opacity slider: its start value, each move, its release (one undo step).
    public void onVolumeStart(int value) {
        setLastOpacity(value);
    }

    public void onVolumeChanged(int value) {
        setItemAlpha(value);
    }

    public void onVolumeEnd(int value) {
        // Only the release records an undo step; moves only set the alpha.
        onOpacityChanged(value);
    }

    public void replaceItem(GraphicItem from, GraphicItem to) {
        // The arguments swap: onResourceChanged takes the new item first.
        onResourceChanged(to, from);
    }

    public void copyItem(GraphicItem item) {
        // Copies the current selection, not necessarily the item passed in.
        duplicateItem();
    }

    public void copyClip() {
        duplicateItem();
    }

    public void deleteClip() {
        deleteSelectedItem();
    }

    public void onItemDoubleTapped(GraphicItem item) {
        editItem(item);
    }

    /** Opens the item's own editor: the text panel for a text, the sticker panel otherwise. */
    public void editItem(GraphicItem item) {
        if (item instanceof TextItem) {
            reeditTextItem(item);
        } else if (item instanceof StickerItem || item instanceof EmojiItem) {
            reeditStickerWithFragment(item);
        }
    }

    public void openTextEditor(GraphicItem item) {
        reeditTextItem(item);
    }

    /** The text button (enabled for a text only) edits the selected text. */
    public void openFilter() {
        onEditItem();
    }

    /** The button enabled while the play head is inside the item splits it there. */
    public void rotate() {
        // Splits the selected item at the frame position.
        splitItem();
    }

    public void flip() {
        flipItem();
    }

    public void openSpeed() {
        // Toggles horizontal flip of the selection and records a mirror step.
        reeditItem(getCurrentItem());
    }

    public void openVolume() {
        // Opens the text panel in add mode.
        openTextEditor();
    }

    public void addClip() {
        // Opens the sticker panel over the timeline.
        onCloseEditor();
    }

    public void confirm() {
        finishEditing();
    }

    public void applyAndClose() {
        clearSelection();
    }

    public void onTabSwitchStart() {
        // Pairs with onTabSwitchEnd, whose finishEditing compares against this count.
        saveItemCount();
    }

    public void onTabSwitchEnd() {
        finishEditing();
    }

    public void undo() {
        // The view is refreshed only when an undo actually ran.
        if (BackForwardManager.getInstance().canUndo()) {
            BackForwardManager.getInstance().undo();
            refreshView();
        }
    }

    public void redo() {
        // The view is refreshed only when a redo actually ran.
        if (BackForwardManager.getInstance().canRedo()) {
            BackForwardManager.getInstance().redo();
            refreshView();
        }
    }
}

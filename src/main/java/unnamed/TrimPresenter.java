package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trim panel of one clip. The trim bar spans the clip's source (getMinBound..getMaxBound) from
 * 0 to 1. Three operations, one per tab:
 * 0 trim: the clip keeps start..end (the preview follows the thumbs at once);
 * 1 cut: the part between start and end is cut out, the clip becomes the part before it and a copy
 * the part after it;
 * 2 split (VideoSplitDelegate; the bar spans the clip's kept range there): the clip is split at
 * each mark placed (and at the split thumb when no mark is placed).
 * Apply records the undo step (TRIM, SPLIT); cancel puts the clip back as it was.
 */
public class TrimPresenter extends BasePlayerPresenter<ITrimView> {
    private static final String TAG = "TrimPresenter";
    /** The shortest part a trim, cut or split may leave (µs). */
    static final long MIN_DURATION = 100_000L;

    private int clipIndex = -1;
    private MediaClip clip;
    private MediaClip original;
    private int operationType;
    private boolean processing;
    private long seekPositionUs;
    private VideoSplitDelegate splitDelegate;

    public TrimPresenter(ITrimView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        clipIndex = args != null ? args.getInt("Key.Current.Clip.Index", -1) : -1;
        if (clipIndex < 0) {
            clipIndex = getClipKeyAt(player.getCurrentPosition()).index;
        }
        clip = clipManager.getClip(clipIndex);
        if (clip == null) {
            FileLogger.log(TAG, "no clip to trim at " + clipIndex);
            return;
        }
        original = new MediaClip(clip);
        splitDelegate = new VideoSplitDelegate(context, view, false);
        splitDelegate.init(clipIndex);
        stopPlayback();
        showClip();
        // The main menu's cut opens the screen on its cut tab.
        int operation = args != null ? args.getInt("Key.Trim.Operation", 0) : 0;
        if (operation != 0) {
            view.selectTab(operation);
        }
    }

    private long minBound() {
        return clip.getMinBound();
    }

    private long maxBound() {
        return clip.getMaxBound();
    }

    private long timeOf(float progress) {
        return CutTimeUtils.progressToTime(minBound(), maxBound(), progress);
    }

    private float progressOf(long time) {
        return CutTimeUtils.timeToProgress(time, minBound(), maxBound());
    }

    /** Shows the clip's trim on the bar and its resulting length. */
    private void showClip() {
        view.setMediaClip(clip);
        view.setStartProgress(progressOf(clip.getStartTime()));
        view.setEndProgress(progressOf(clip.getEndTime()));
        currentEndProgress = progressOf(clip.getEndTime());
        view.setSplitProgress(0.5f);
        view.setIndicatorProgress(progressOf(clip.getStartTime()));
        view.updateIndicatorTime(0);
        updateResultLength();
    }

    private long startTime() {
        return timeOf(view.getStartProgress());
    }

    private long endTime() {
        return Math.max(startTime(), timeOf(endProgress()));
    }

    private float endProgress() {
        return original != null && operationType != 2 ? currentEndProgress : 1f;
    }

    private float currentEndProgress = 1f;

    /** The length the clip will have after the operation (µs). */
    private void updateResultLength() {
        long length;
        if (operationType == 0) {
            length = endTime() - startTime();
        } else if (operationType == 1) {
            length = Math.max(0, startTime() - original.getStartTime()) + Math.max(0, original.getEndTime() - endTime());
        } else {
            length = clip.getEndTime() - clip.getStartTime();
        }
        view.setEndTime((long) (Math.max(0, length) / (double) Math.max(clip.getSpeed(), 0.01f)));
    }

    public boolean isProcessing() {
        return processing;
    }

    /** The timeline time the editor returns to after the panel closes. */
    public long getSeekPosition() {
        return seekPositionUs;
    }

    public void onOperationTypeChanged(int type) {
        if (clip == null) {
            return;
        }
        if (operationType == 2 && type != 2) {
            splitDelegate.onStop();
        }
        operationType = type;
        // A new operation starts from the clip as it was.
        restoreClip();
        currentEndProgress = progressOf(clip.getEndTime());
        view.setOperationType(type);
        view.setSplits(new ArrayList<>());
        showClip();
        if (type == 2) {
            splitDelegate.enterCutMode();
        }
    }

    /** Tapping the open tab again: a split mark is placed at the split thumb. */
    public void reselectCurrentTab() {
        if (clip == null || operationType != 2) {
            return;
        }
        List<Float> splits = view.getSplits();
        float split = view.getSplitProgress();
        if (!splits.contains(split) && isSplitAllowed(split, splits)) {
            splits.add(split);
            Collections.sort(splits);
            view.setSplits(splits);
            view.setHasSplits(true);
        }
    }

    /** The source time at a split progress (over the clip's kept range). */
    private long splitTimeOf(float progress) {
        return CutTimeUtils.progressToTime(clip.getStartTime(), clip.getEndTime(), progress);
    }

    private boolean isSplitAllowed(float split, List<Float> splits) {
        long time = splitTimeOf(split);
        if (time - clip.getStartTime() < MIN_DURATION || clip.getEndTime() - time < MIN_DURATION) {
            return false;
        }
        for (float other : splits) {
            if (Math.abs(splitTimeOf(other) - time) < MIN_DURATION) {
                return false;
            }
        }
        return true;
    }

    public void onSeekStart() {
        stopPlayback();
        view.onSeekStateChanged(true);
    }

    /** A thumb moved: the trim follows and the preview shows the frame under it. */
    public void onSeekProgress(float progress, boolean isStart) {
        if (clip == null) {
            return;
        }
        if (operationType == 2) {
            splitDelegate.onProgressChanged(progress, true);
            return;
        }
        if (!isStart) {
            currentEndProgress = progress;
        }
        if (operationType == 0) {
            long start = startTime();
            long end = Math.max(start + MIN_DURATION, endTime());
            applyTrim(start, Math.min(end, maxBound()));
        }
        seekInSource(isStart ? startTime() : endTime());
        updateResultLength();
    }

    public void onSeekEnd(boolean isStart) {
        view.onSeekStateChanged(false);
        if (clip != null && operationType == 2) {
            splitDelegate.seekWithCallback(null, true);
        } else if (clip != null && operationType == 0) {
            long offset = isStart ? 0 : Math.max(0, clip.getEndTime() - clip.getStartTime() - MIN_DURATION);
            seekTo(clipIndex, offset, true, false);
        }
    }

    public void onIndicatorSeekStart() {
        stopPlayback();
    }

    public void onIndicatorSeekProgress(float progress) {
        if (clip != null && operationType == 2) {
            splitDelegate.onIndicatorMove(progress);
        } else if (clip != null) {
            seekInSource(timeOf(progress));
        }
    }

    public void onIndicatorSeekEnd() {
        if (clip != null && operationType == 2) {
            splitDelegate.onSeekEnd();
            seekPositionUs = clipManager.getClipStartTime(clipIndex)
                    + Math.max(0, splitTimeOf(view.getIndicatorProgress()) - clip.getStartTime());
        } else if (clip != null) {
            seekPositionUs = clipManager.getClipStartTime(clipIndex)
                    + Math.max(0, timeOf(view.getIndicatorProgress()) - clip.getStartTime());
        }
    }

    /** Shows the source frame at time; the time shown is the one inside the kept clip. */
    private void seekInSource(long time) {
        long offset = Math.max(0, Math.min(time, clip.getEndTime()) - clip.getStartTime());
        seekTo(clipIndex, offset, false, false);
        view.updateIndicatorTime(Math.max(0, time - clip.getStartTime()));
        view.postSeekEvent(clipManager.getClipStartTime(clipIndex) + offset);
    }

    private void applyTrim(long start, long end) {
        clipManager.updateClipTime(clip, start, end, false);
        player.updateClipProperty(clipIndex, clip.getProperty());
    }

    /** Keeps the operation: the clip list and the player change and the undo step is recorded. */
    @Override
    public boolean apply() {
        if (clip == null || processing) {
            return false;
        }
        processing = true;
        try {
            stopPlayback();
            int count = clipManager.getClipCount();
            if (operationType == 0) {
                clipManager.updateClipTime(clip, clip.getStartTime(), clip.getEndTime(), true);
            } else if (operationType == 1) {
                cutMiddle(startTime(), endTime());
            } else {
                splitDelegate.onStart();
            }
            // A step only when the clip list changed: a trim or cut that keeps the whole clip records none.
            if (clipManager.getClipCount() != count || clip.getStartTime() != original.getStartTime()
                    || clip.getEndTime() != original.getEndTime()) {
                BackForwardManager.getInstance().performAction(operationType == 2 ? EventType.SPLIT : EventType.TRIM);
            }
            refreshPlayer();
            seekPositionUs = clipManager.getClipStartTime(clipIndex);
            return true;
        } finally {
            processing = false;
        }
    }

    /** Cuts start..end out: the clip keeps what is before it, a copy what is after it. */
    private void cutMiddle(long start, long end) {
        long clipStart = original.getStartTime();
        long clipEnd = original.getEndTime();
        boolean keepBefore = start - clipStart >= MIN_DURATION;
        boolean keepAfter = clipEnd - end >= MIN_DURATION;
        if (!keepBefore && !keepAfter) {
            restoreClip();
            return;
        }
        if (keepBefore && keepAfter) {
            MediaClip after = new MediaClip(clip);
            clipManager.updateClipTime(clip, clipStart, start, false);
            after.setStartTime(end);
            after.setEndTime(clipEnd);
            clipManager.add(clipIndex + 1, after);
            player.updateClipProperty(clipIndex, clip.getProperty());
            player.addClip(after, clipIndex + 1);
        } else if (keepBefore) {
            clipManager.updateClipTime(clip, clipStart, start, true);
        } else {
            clipManager.updateClipTime(clip, end, clipEnd, true);
        }
    }

    /** Leaves the panel without keeping the operation. */
    @Override
    public boolean cancel() {
        restoreClip();
        seekPositionUs = clipManager.getClipStartTime(Math.max(clipIndex, 0));
        return true;
    }

    private void restoreClip() {
        if (clip == null || original == null) {
            return;
        }
        clipManager.updateClipTime(clip, original.getStartTime(), original.getEndTime(), true);
        player.updateClipProperty(clipIndex, clip.getProperty());
    }

    /** The clip list changed under the panel (undo, a host command): read the clip again. */
    public void reloadClip() {
        clip = clipManager.getClip(clipIndex);
        if (clip != null) {
            original = new MediaClip(clip);
            showClip();
            view.refreshClip(clip);
            splitDelegate.init(clipIndex);
            if (operationType == 2) {
                splitDelegate.onResume();
            }
        }
    }

    /** The preview played on: in the split tab the bar's play position follows it. */
    @Override
    public void onProgressChanged(long positionUs) {
        super.onProgressChanged(positionUs);
        if (clip != null && operationType == 2 && clipManager.getClipAt(positionUs) == clip) {
            splitDelegate.onClipSeek(clip, positionUs - clipManager.getClipStartTime(clipIndex));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (splitDelegate != null) {
            splitDelegate.saveState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (splitDelegate != null && operationType == 2) {
            splitDelegate.restoreState(savedInstanceState);
        }
    }

    public void reload() {
        reloadClip();
    }
}

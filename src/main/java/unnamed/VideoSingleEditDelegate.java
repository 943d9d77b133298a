/*
 * Edits the clip list of a timeline while keeping the player's clip list and the view in step.
 * Duplicate, delete and split change timeline and player at the same index, then seek and refresh
 * the total duration. The clip to act on comes from ClipPosition, which prefers the view's
 * selected clip and falls back to the one under the playhead. toClipTime converts timeline time to
 * clip-local time. Duplicate and delete refuse to run when the player is missing or reports
 * isPrepared true.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class VideoSingleEditDelegate extends BaseEditDelegate<TimelineController, EditPresenterState> {
    private final String tag = "VideoSingleEditDelegate";

    public VideoSingleEditDelegate(Context context, TimelineController timelineController, EditPresenterState playerController) {
        super(context, timelineController, playerController);
    }

    private boolean isSplitAllowed(VideoClip clip) {
        // Refuses a null clip, player states 1 and 5, and a playhead within 100000 of either end
        // of the clip; only that last case shows the split error.
        if (clip == null) return false;
        int playState = player.getPlayState();
        
        if (playState == 1 || playState == 5)
            return false;
        
        long currentTime = player.getCurrentPosition();
        if (!isTooCloseToEdge(clip, currentTime)) return true;
        
        DensityUtils.showSplitError(context);
        return false;
    }
    
    private long toClipTime(int clipIndex, long timelineTime) {
        // Index -1 returns the timeline time unchanged. Otherwise the clip start is subtracted and
        // the result is kept between 0 and trimmed duration minus 1: with start 3000000, trimmed
        // duration 2000000 and time 5000000, the result of 2000000 is cut to 1999999.
        if (clipIndex == -1) return timelineTime;
        
        long result = timelineTime - timeline.getClipStart(clipIndex);
        TimeConstants clip = timeline.getClip(clipIndex);
        if (clip != null && result >= clip.getTrimmedDuration()) {
            result = Math.min(result - 1, clip.getTrimmedDuration() - 1);
        }
        
        return Math.max(0, result);
    }
    
    private boolean isTooCloseToEdge(VideoClip clip, long timelineTime) {
        // True within 100000 of either end: with a trimmed duration of 2000000, a local time of
        // 1950000 leaves 50000 and counts as too close.
        long clipTime = toClipTime(timeline.indexOf(clip), timelineTime);
        return clipTime < 100000L ||
                clip.getTrimmedDuration() - clipTime < 100000L;
    }
    
    private ClipPosition buildCurrentState() {
        // Snapshot of the view's selected index and of the clip under the playhead with its local
        // time; buildStateAt differs only in taking the index from the caller.
        ClipPosition position = new ClipPosition();
        position.currentIndex = view.getCurrentClipIndex();
        position.currentTime = player.getCurrentPosition();
        position.currentClip = timeline.getClip(position.currentIndex);
        position.originalClip = timeline.getClipAtTime(position.currentTime);
        VideoClip clip = position.originalClip;
        position.originalIndex = timeline.indexOf(clip);
        position.clipTime = toClipTime(position.originalIndex, position.currentTime);
        return position;
    }
    
    private ClipPosition buildStateAt(int clipIndex) {
        ClipPosition position = new ClipPosition();
        position.currentIndex = clipIndex;
        position.currentTime = player.getCurrentPosition();
        position.currentClip = timeline.getClip(position.currentIndex);
        position.originalClip = timeline.getClipAtTime(position.currentTime);
        VideoClip clip = position.originalClip;
        position.originalIndex = timeline.indexOf(clip);
        position.clipTime = toClipTime(position.originalIndex, position.currentTime);
        return position;
    }
    
    private boolean isPlayerUnavailable() {
        VideoPlaybackController controller = player;
        // True also when isPrepared reports true, so edits are refused then as well as when there
        // is no player.
        return controller == null || controller.isPrepared();
    }
    
    private static class ClipPosition {
        int currentIndex;
        VideoClip currentClip;
        VideoClip originalClip;
        int originalIndex;
        long currentTime;
        long clipTime;
        
        VideoClip getClip() {
            // A non-negative selected index with an existing clip wins; otherwise the playhead
            // clip is used, and callers treat an index of -1 as no clip.
            if (currentIndex >= 0 && currentClip != null)
                return currentClip;
            return originalClip;
        }
        
        int getClipIndex() {
            if (currentIndex >= 0 && currentClip != null)
                return currentIndex;
            return originalIndex;
        }
    }
    
    private void setClipRange(VideoClip clip, long startTime, long endTime) {
        clip.setStartTime(startTime);
        clip.setEndTime(endTime);
    }
    
    private void seekAfterRemoval(int clipIndex, ClipPosition position) {
        // Refreshes the clip before the removed one and the clip that moved into its index. If the
        // removed clip was not under the playhead, playback returns to that clip at its new index
        // and same local time; otherwise it goes to the clip now at that index.
        refreshClipsBetween(clipIndex - 1, clipIndex);
        
        long seekTime;
        
        if (clipIndex != position.originalIndex) {
            clipIndex = timeline.indexOf(position.originalClip);
            seekTime = position.clipTime;
        }
        else {
            int clipSizeAfterRemoval = timeline.getClipCount();
            // Removing the last of four clips leaves three, so the seek goes to the end of the
            // trimmed duration of the clip at index 2.
            if (clipIndex >= clipSizeAfterRemoval) {
                clipIndex = clipSizeAfterRemoval - 1;
                TimeConstants clip = timeline.getClip(clipIndex);
                seekTime = clip != null ? clip.getTrimmedDuration() : 0;
            }
            else {
                seekTime = getClipStartTime(clipIndex);
            }
        }
        
        player.seekTo(clipIndex, seekTime, true);
        view.setCurrentClip(clipIndex, seekTime);
    }

    private long getClipStartTime(int clipIndex) {
        // The seek time comes from the end of the previous clip's trim range, or 0 when getClip
        // finds no clip there.
        TimeConstants clip = timeline.getClip(clipIndex - 1);
        return clip != null ? clip.getTrimRange().getEnd() : 0;
    }

    private void refreshClipsBetween(int startIndex, int endIndex) {
        // Inclusive range; indices for which getClip returns null are skipped.
        for (int i = startIndex; i <= endIndex; i++) {
            MediaClip clip = timeline.getClip(i);
            
            if (clip != null)
                player.updateClipProperty(i, clip.getProperty());
        }
    }

    public boolean duplicateClip() {
        if (isPlayerUnavailable())
            return false;
        
        ClipPosition position = buildCurrentState();
        VideoClip baseClip = position.getClip();
        int duplicateIndex = position.getClipIndex() + 1;
        // duplicateIndex 0 means getClipIndex gave -1, so no clip was found.
        if (baseClip == null || duplicateIndex == 0)
            return false;
        
        VideoClip duplicatedClip = baseClip.copy();
        player.pause();
        // Timeline and player get the copy at the same index so their clip lists stay aligned;
        // playback then moves to the copy's start and the copy becomes the selection.
        timeline.insertClip(duplicateIndex, duplicatedClip);
        player.addClip(duplicatedClip, duplicateIndex);
        player.seekTo(duplicateIndex, 0, true);
        timeline.setSelectedIndex(duplicateIndex);
        long timelineDuration = timeline.getTotalDuration();
        view.updateTotalDuration(timelineDuration);
        view.setCurrentClip(duplicateIndex, 0);
        
        return true;
    }

    public boolean deleteCurrentClip() {
        if (isPlayerUnavailable())
            return false;
        
        int clipCount = timeline.getClipCount();
        // Refuses with a toast when fewer than two clips remain, so deleting through this method
        // cannot empty the timeline.
        if (clipCount < 2) {
            FileLogger.log(tag, "Can not delete clip: size < 2");
            ToastUtils.showToast(context, PermissionStringRes.CANNOT_DELETE_LAST_CLIP, Toast.LENGTH_SHORT);
            return false;
        }
        
        ClipPosition position = buildCurrentState();
        int clipIndex = position.getClipIndex();
        if (clipIndex == -1)
            return false;
        
        player.pause();
        // The clip is removed from the timeline first and then from the player at the same index.
        // seekAfterRemoval runs before the total duration is read.
        timeline.remove(clipIndex);
        player.removeClip(clipIndex);
        seekAfterRemoval(clipIndex, position);
        long timelineDuration = timeline.getTotalDuration();
        view.updateTotalDuration(timelineDuration);
        
        return true;
    }

    public boolean deleteClipAt(int clipIndex) {
        if (isPlayerUnavailable())
            return false;
        
        int clipCount = timeline.getClipCount();
        if (clipCount < 2) {
            FileLogger.log(tag, "Can not delete clip: size < 2");
            ToastUtils.showToast(context, PermissionStringRes.CANNOT_DELETE_LAST_CLIP, Toast.LENGTH_SHORT);
            return false;
        }
        
        // The argument is only a preference: if it does not name an existing clip, the clip under
        // the playhead is deleted instead.
        ClipPosition position = buildStateAt(clipIndex);
        clipIndex = position.getClipIndex();
        if (clipIndex == -1)
            return false;
        
        player.pause();
        timeline.remove(clipIndex);
        player.removeClip(clipIndex);
        seekAfterRemoval(clipIndex, position);
        long timelineDuration = timeline.getTotalDuration();
        view.updateTotalDuration(timelineDuration);
        
        return true;
    }

    public boolean splitCurrentClip() {
        // Pausing first keeps the playhead still while the split point is computed.
        player.pause();
        long playerTimelinePosition = player.getCurrentPosition();
        VideoClip clip = timeline.getClipAtTime(playerTimelinePosition);
        if (!isSplitAllowed(clip))
            return false;
        
        int clipIndex = timeline.indexOf(clip);
        int newClipIndex = clipIndex + 1;
        long clipLocalTime = toClipTime(clipIndex, playerTimelinePosition);
        // The clip-local time is converted by TimeCalculator using the clip's speed, then added to
        // the clip's start time and capped at its end time. For example, a start of 1000000 plus a
        // converted 600000 gives 1600000 when the end lies later.
        long localTimelineSplitTime = new TimeCalculator(clipLocalTime)
                        .withSpeed(clip.getSpeed())
                        .build();
        long absoluteTimelineSplitTime = Math.min(clip.getStartTime() + localTimelineSplitTime, clip.getEndTime());
        
        // The new clip copies the original and keeps the part from the split point to the end. The
        // original's trim range is reset and its range cut to end at the split point.
        VideoClip newClip = new VideoClip(clip.toClip());
        newClip.setTrimRange(absoluteTimelineSplitTime, newClip.getEndTime());
        clip.getTrimRange().reset();
        setClipRange(clip, clip.getStartTime(), absoluteTimelineSplitTime);
        setClipRange(newClip, absoluteTimelineSplitTime, newClip.getEndTime());
        timeline.updateClipTime((MediaClip) clip, clip.getStartTime(), absoluteTimelineSplitTime, false);
        timeline.insertClip(newClipIndex, newClip);
        player.addClip(newClip, newClipIndex);
        // Refreshes properties from the clip before the split through the one after the new clip,
        // since all of them border the change.
        refreshClipsBetween(clipIndex - 1, newClipIndex + 1);
        long totalTime = timeline.getTotalDuration();
        player.seekTo(newClipIndex, 0, true);
        timeline.setSelectedIndex(newClipIndex);
        view.setCurrentClip(newClipIndex, 0);
        view.updateTotalDuration(totalTime);
        return true;
    }

    // The main menu's names for the clip commands.
    public boolean split() {
        return splitCurrentClip();
    }

    public boolean copy() {
        return duplicateClip();
    }

    public boolean delete() {
        return deleteCurrentClip();
    }

    /** The clip the commands act on. */
    public void setSelectedIndex(int clipIndex) {
        timeline.setSelectedIndex(clipIndex);
    }
}

/*
 * Runs split mode on a video cut screen: it keeps split, indicator and seek positions, converts
 * between progress values and times with CutTimeUtils, and seeks the player relative to the
 * current clip's start. onStart replaces the current clip with one piece per split range from the
 * view, reusing the clip for the first piece and copying it for the rest, and registers each with
 * the clip manager and the player. Split progress and a JSON list of split floats go through the
 * Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.widget.SplitRange;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class VideoSplitDelegate extends BaseVideoCutDelegate {

    VideoSplitDelegate(Context context, ITrimView fragment, boolean autoPlay) {
        super(context, fragment, autoPlay);
    }

    private void applySplitClips(List<SplitRange> clips) {
        mVideoPlayer.pause();

        // Start and end are read once before the loop because the first iteration overwrites the
        // current clip's times, and later pieces must still map their progress against the
        // original bounds.
        final long offset = mCurrentCutClip.getStartTime();
        final long duration = mCurrentCutClip.getEndTime();
        for (int i = 0; i < clips.size(); i++) {
            SplitRange timestamp = clips.get(i);
            long startTime = CutTimeUtils.progressToTime(offset, duration, timestamp.start);
            long endTime = CutTimeUtils.progressToTime(offset, duration, timestamp.end);
            // Example: with mClipIndex 2 and three ranges, the pieces land at indices 2, 3 and 4.
            int index = i + mClipIndex;
            MediaClip clip = mCurrentCutClip;
            // Piece 0 reuses the current clip object, so only copies are added to the clip manager
            // below.
            if (i != 0) {
                clip = mCurrentCutClip.copy();
            }
            // Only the last piece gets the stored transition; earlier pieces have theirs reset.
            if (i == clips.size() - 1) {
                clip.setTransition(mTransition);
            } else {
                clip.getTransition().reset();
            }
            if (clip != mCurrentCutClip) {
                mClipManager.addClip(index, clip);
            }
            mClipManager.updateClipTime(clip, startTime, endTime, i == clips.size() - 1);
            clip.setStartTime(startTime);
            clip.setEndTime(endTime);
            int base = mClipIndex;
            // Piece 0 updates the player's slot at mClipIndex; each later piece is added at
            // mClipIndex + i, updated, and the shown total duration refreshed.
            if (i == 0) {
                mVideoPlayer.updateClip(base, clip.getVideoClipProperty());
            } else {
                mVideoPlayer.addClip(clip, base + i);
                mVideoPlayer.updateClip(index, clip.getVideoClipProperty());
                mView.setTotalDuration(mClipManager.getTotalDuration());
            }
        }
    }

    private long getRemainingTime() {
        // Offset of the split position from the clip start; with the clip starting at 2000 and the
        // split at 5000 this is 3000.
        return mSplitPosition - mCurrentCutClip.getStartTime();
    }

    private long computeMidpoint() {
        final long offset = mCurrentCutClip.getStartTime();
        final long duration = mCurrentCutClip.getEndTime();
        return CutTimeUtils.progressToTime(offset, duration, 0.5f);
    }

    private void syncProgressFromCut() {
        Float progress = mView.getCutProgress();
        final long offset = mCurrentCutClip.getStartTime();
        final long duration = mCurrentCutClip.getEndTime();
        float progress2 = CutTimeUtils.timeToProgress(CutTimeUtils.progressToTime(offset, duration, progress),
                mCurrentCutClip.getSourceStartTime(), mCurrentCutClip.getSourceEndTime());
        mCutSeekBar.setProgress(progress2);
    }

    private void syncProgressFromIndicator() {
        Float progress = mCutSeekBar.getProgress();
        long currentPos = CutTimeUtils.progressToTime(mCurrentCutClip.getSourceStartTime(),
                mCurrentCutClip.getSourceEndTime(), progress);
        long clipTime = currentPos - mCurrentCutClip.getStartTime();
        float progress2 = CutTimeUtils.timeToProgress(currentPos, mCurrentCutClip.getStartTime(),
                mCurrentCutClip.getEndTime());
        // Example: for a clip spanning 2000 to 6000, a position of 8000 fails this check, so the
        // player seeks to clip time 0 and the view shows progress 0.
        if (currentPos < mCurrentCutClip.getStartTime() || currentPos > mCurrentCutClip.getEndTime()) {
            progress2 = 0.0f;
            clipTime = 0L;
        }
        seekTo(clipTime, true, true);
        seekToClipTime(mCurrentCutClip, clipTime);
        mView.setProgress(progress2);
    }

    private void seekToClipTime(MediaClip clip, long clipTime) {
        updateTime(clipTime);
        final long offset = clipTime + mCurrentCutClip.getStartTime();
        final long duration = clip.getStartTime();
        final long duration2 = clip.getEndTime();
        float progress = CutTimeUtils.timeToProgress(offset, duration, duration2);
        mView.setProgress(progress);
    }

    @Override
    public void seekWithCallback(Runnable r, boolean smooth) {
        super.seekWithCallback(r, smooth);
        seekToClipTime(mCurrentCutClip, getRemainingTime());
        seekTo(getRemainingTime(), true, true);
    }

    @Override
    public void onSeekEnd() {
        super.onSeekEnd();
        final long remainingTime = mIndicatorPosition - mCurrentCutClip.getStartTime();
        seekTo(remainingTime, true, true);
    }

    @Override
    public void onStart() {
        float progress = mView.getSplitProgress();
        // An invalid position is only logged, plus a toast when the progress lies strictly between
        // 0 and 1; the split still goes ahead.
        if (!mView.isSplitPositionValid()) {
            if (progress > 0.0f && progress < 1.0f) {
                AppUtils.showTimeToast(mContext);
            }
            FileLogger.log("VideoSplitDelegate", "The selected position is invalid.");
        }
        if (mCurrentCutClip == null) {
            return;
        }
        mVideoPlayer.pause();

        // The split ranges are taken from the view before the player is reset and the clip at
        // mClipIndex is removed.
        List<SplitRange> clips = mView.getSplitRanges();
        resetPlayer();
        removeClipAt(mClipIndex);
        // Apply the split clips.
        if (clips.size() > 1) {
            applySplitClips(clips);
            // With several pieces, rows from one before the first piece to just past the last are
            // refreshed, and the second piece is selected.
            refreshClips(mClipIndex - 1, mClipIndex + clips.size());
            mUpdateRunnable.run();
            selectClip(mClipIndex + 1);
        } else {
            mUpdateRunnable.run();
            selectClip(mClipIndex);
        }
    }

    @Override
    public void onProgressChanged(float progress, boolean seekByUser) {
        super.onProgressChanged(progress, seekByUser);

        long pos;
        // Both branches compute the same position; only where it is recorded differs, user seeks
        // in mUserSeekPosition and others in mSeekPosition. Either way it becomes the split
        // position.
        if (seekByUser) {
            pos = CutTimeUtils.progressToTime(mCurrentCutClip.getStartTime(), mCurrentCutClip.getEndTime(), progress);
            mUserSeekPosition = pos;
        } else {
            pos = CutTimeUtils.progressToTime(mCurrentCutClip.getStartTime(), mCurrentCutClip.getEndTime(), progress);
            mSeekPosition = pos;
        }
        mSplitPosition = pos;
        long remainingTime = getRemainingTime();
        seekTo(remainingTime, false, false);
        updateTime(remainingTime);
    }

    @Override
    public void enterCutMode() {
        if (mCurrentCutClip == null) {
            FileLogger.log("VideoSplitDelegate", "enterCut failed, mCurrentCutClip == null");
            return;
        }
        mVideoPlayer.pause();
        VideoClipProperty clip = mCurrentCutClip.getVideoClipProperty();
        // Overlap is cleared and track crossing disabled before the clip's player slot is updated.
        clip.overlapDuration = 0;
        clip.noTrackCross = true;
        mVideoPlayer.updateClip(mClipIndex, clip);
        // Then aligns the player and view with the seekbar's current position.
        syncProgressFromIndicator();

        mView.setSplitEnabled(true);
        mView.setHasSplits(false);

        // Clamped at zero; a clip ending at 1000 and starting at 3000 gives 0 rather than -2000.
        setCutDuration(Math.max(mCurrentCutClip.getEndTime() - mCurrentCutClip.getStartTime(), 0L));
    }

    @Override
    public void onStop() {
        super.onStop();

        syncProgressFromCut();
        mView.resetSplits();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        mSplitPosition = computeMidpoint();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Progress defaults to 0.5 when no value was saved; this method needs mCurrentCutClip to
        // be set.
        float progress = savedInstanceState.getFloat("SplitProgress",
            0.5f);
        mSplitPosition = CutTimeUtils.progressToTime(mCurrentCutClip.getStartTime(), mCurrentCutClip.getEndTime(), progress);
        mView.setSplitProgress(progress);

        String list = savedInstanceState.getString("Splits");
        // A missing or empty value is skipped, and any throwable during parsing or applying is
        // printed.
        if (!TextUtils.isEmpty(list)) {
            try {
                List<Float> gsonObject = new Gson()
                    .fromJson(list, new TypeToken<List<Float>>(){}.getType());
                mView.setSplits(gsonObject);
                mView.setHasSplits(gsonObject.size() > 0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putFloat("SplitProgress",
            mView.getSplitProgress());
        outState.putFloat("IndicatorProgress",
            mView.getSplitProgress());
        try {
            outState.putString("Splits",
                new Gson().toJson(mView.getSplits()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClipSeek(MediaClip clip, long clipTime) {
        super.onClipSeek(clip, clipTime);
        // Get the clip current pos.
        clipTime = (long) (clipTime * clip.getSpeed());
        // Skipped while the cut seekbar is being dragged, so playback does not move the view's
        // progress under the user.
        if (!mCutSeekBar.isDragging()) {
            seekToClipTime(clip, clipTime);
        }
    }

    @Override
    public void onResume() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
        mSplitPosition = computeMidpoint();
        long remainingTime = getRemainingTime();
        seekTo(remainingTime, true, true);

        mView.resetSplits();
        mView.setHasSplits(false);
        updateTime(remainingTime);
    }

    @Override
    public void onIndicatorMove(float progress) {
        super.onIndicatorMove(progress);

        // The indicator position is stored as a full time; the player seeks to its offset from the
        // clip start.
        mIndicatorPosition = CutTimeUtils.progressToTime(mCurrentCutClip.getStartTime(), mCurrentCutClip.getEndTime(), progress);
        long clipTime = mIndicatorPosition - mCurrentCutClip.getStartTime();
        seekTo(clipTime, false, false);
        updateTime(clipTime);
    }
}

package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the trim screen's operation delegates (VideoSplitDelegate for the split tab). The
 * presenter hands it the clip being edited (init); the delegate drives the trim bar (the panel's
 * view) and the preview, whose slot mClipIndex holds the clip, and on apply (onStart) changes the
 * clip list. Times handed to seekTo and updateTime are inside the kept clip (0 at its start).
 */
abstract class BaseVideoCutDelegate {
    protected final Context mContext;
    protected final ITrimView mView;
    protected final boolean mAutoPlay;
    protected final VideoPlaybackController mVideoPlayer;
    protected final ClipManager mClipManager;
    /** The trim bar's play position (its indicator). */
    protected final CutSeekBar mCutSeekBar;

    protected int mClipIndex = -1;
    protected MediaClip mCurrentCutClip;
    /** The clip's transition into the next clip as it was before the operation. */
    protected TransitionSelectEvent mTransition;
    protected long mCutDuration;
    /** Source times (µs) of the split thumb, of the last seek and of the user's last seek. */
    protected long mSplitPosition;
    protected long mSeekPosition;
    protected long mUserSeekPosition;
    /** Source time (µs) of the play position dragged on the bar. */
    protected long mIndicatorPosition;
    /** After an apply: the bar shows the clip as it is now. */
    protected final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            mView.refreshClip(mCurrentCutClip);
        }
    };

    BaseVideoCutDelegate(Context context, ITrimView view, boolean autoPlay) {
        mContext = context;
        mView = view;
        mAutoPlay = autoPlay;
        mVideoPlayer = VideoPlaybackController.getInstance();
        mClipManager = ClipManager.getInstance(context);
        mCutSeekBar = new CutSeekBar();
    }

    /** The trim bar's indicator, as the delegates read and move it. */
    protected final class CutSeekBar {
        public void setProgress(float progress) {
            mView.setIndicatorProgress(progress);
        }

        public float getProgress() {
            return mView.getIndicatorProgress();
        }

        public boolean isDragging() {
            return mView.isTrackingSeek();
        }
    }

    /** Takes the clip at clipIndex of the clip list as the clip to edit. */
    void init(int clipIndex) {
        mClipIndex = clipIndex;
        mCurrentCutClip = mClipManager.getClip(clipIndex);
        if (mCurrentCutClip != null) {
            onPrepare();
        }
    }

    void onPrepare() {
        TransitionSelectEvent transition = mCurrentCutClip.getTransition();
        mTransition = transition != null ? transition.copy() : new TransitionSelectEvent();
    }

    /** The operation's tab was opened. */
    public abstract void enterCutMode();

    /** Applies the operation to the clip list and the preview. */
    public abstract void onStart();

    /** The operation starts over from the clip as it is. */
    public abstract void onResume();

    /** The operation's tab was left. */
    public void onStop() {
        mVideoPlayer.pause();
    }

    public void onProgressChanged(float progress, boolean seekByUser) {
        mVideoPlayer.pause();
    }

    public void onIndicatorMove(float progress) {
        mVideoPlayer.pause();
    }

    /** A drag of the play position ended. */
    public void onSeekEnd() {
    }

    /** Seeks to the operation's position, then runs r (may be null). */
    public void seekWithCallback(Runnable r, boolean smooth) {
        if (r != null) {
            r.run();
        }
    }

    /** The preview played to clipTime (µs of the timeline inside clip). */
    public void onClipSeek(MediaClip clip, long clipTime) {
    }

    public void saveState(Bundle outState) {
        outState.putInt("CutClipIndex", mClipIndex);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (mCurrentCutClip == null) {
            init(savedInstanceState.getInt("CutClipIndex", mClipIndex));
        }
    }

    /** Shows the preview at clipTime inside the kept clip. */
    protected void seekTo(long clipTime, boolean accurate, boolean updateView) {
        long time = Math.max(0, (long) (clipTime / (double) Math.max(mCurrentCutClip.getSpeed(), 0.01f)));
        mVideoPlayer.seekTo(mClipIndex, time, accurate);
        if (updateView) {
            mView.postSeekEvent(mClipManager.getClipStartTime(mClipIndex) + time);
        }
    }

    /** The time shown at the play position: clipTime inside the kept clip. */
    protected void updateTime(long clipTime) {
        mView.updateIndicatorTime(Math.max(0, clipTime));
    }

    /** The length (µs of the source) the operation works on, shown as the clip's resulting length. */
    protected void setCutDuration(long duration) {
        mCutDuration = duration;
        mView.setEndTime((long) (duration / (double) Math.max(mCurrentCutClip.getSpeed(), 0.01f)));
    }

    /** Stops the preview at the start of the clip. */
    protected void resetPlayer() {
        mVideoPlayer.pause();
        mVideoPlayer.seekTo(mClipIndex, 0, true);
    }

    /** Takes the clip at index out of the preview and loads it there again as it is in the list. */
    protected void removeClipAt(int index) {
        MediaClip clip = mClipManager.getClip(index);
        if (clip != null) {
            mVideoPlayer.removeClip(index);
            mVideoPlayer.addClip(clip, index);
        }
    }

    /** Lays the transitions and the preview's slots of the clips first..last out again. */
    protected void refreshClips(int first, int last) {
        for (int i = Math.max(first, 0); i <= last && i < mClipManager.getClipCount(); i++) {
            mClipManager.updateTransitionAt(i);
            mVideoPlayer.updateClip(i, mClipManager.getClip(i).getVideoClipProperty());
        }
    }

    protected void selectClip(int index) {
        if (index >= 0 && index < mClipManager.getClipCount()) {
            mClipManager.setSelectedIndex(index);
        }
    }
}

package unnamed;

/**
 * Base of the presenters that edit the clips on the main timeline: on top of the player and the
 * managers (BasePlayerPresenter) it keeps the panel's timeline, play button and time texts in step.
 */
public abstract class ClipEditBasePresenter<V extends ClipEditView> extends BasePlayerPresenter<V> {

    public ClipEditBasePresenter(V view) {
        super(view);
    }

    @Override
    public void seekTo(int clipIndex, long positionInClip, boolean accurate, boolean updateView) {
        super.seekTo(clipIndex, positionInClip, accurate, updateView);
        if (updateView) {
            view.seekToPosition(clipIndex, positionInClip);
            view.updateTimeText(seekPosition);
        }
    }

    /** Shows the start of clip clipIndex. */
    public void seekToClip(int clipIndex) {
        seekTo(clipIndex, 0, true, true);
    }

    public void seekToClip(int clipIndex, long positionInClip, boolean accurate, boolean updateView) {
        seekTo(clipIndex, positionInClip, accurate, updateView);
    }

    @Override
    public void setSeeking(boolean seeking) {
        super.setSeeking(seeking);
        view.onSeekingChanged(seeking);
    }

    /** Shows the play head and the time of the current position on the panel. */
    public void refreshTimeline() {
        long position = player.getCurrentPosition();
        ClipKey key = getClipKeyAt(position);
        view.setSeekPosition(key.index, key.offset);
        view.updateTimeText(position);
        view.updateProgressText(getDuration());
    }

    /** While playing, the play head and the time follow the player (not while the user seeks). */
    @Override
    public void onProgressChanged(long positionUs) {
        if (!isSeeking) {
            ClipKey key = getClipKeyAt(positionUs);
            view.setSeekPosition(key.index, key.offset);
            view.updateTimeText(positionUs);
        }
    }

    public void refreshTimelineView() {
        refreshTimeline();
    }

    public void updateTimeline() {
        refreshTimeline();
    }

    public void notifyTimelineChanged() {
        refreshTimeline();
        view.invalidateItemView();
    }

    public void notifyDataChanged() {
        notifyTimelineChanged();
    }

    /** Leaves any seek or animation that was going on, so the panel takes touches again. */
    public void clearEditState() {
        setAnimating(false);
        setSeeking(false);
        view.onTimelineStateChanged(true);
    }

    @Override
    public void onStateUpdated(int state, int extra, int from, int to) {
        super.onStateUpdated(state, extra, from, to);
        onPlayerStateChanged(state);
    }

    /** The player's state (2 paused, 3 playing, 4 ended) shown on the play button. */
    public void onPlayerStateChanged(int state) {
        view.setPlayState(state);
    }

    /** After the screen resumed and its panels are back. */
    public void onPostResume() {
    }

    /** After the screen paused. */
    public void onPostPause() {
    }

    /** The user asked to retry after a load error. */
    public void onRetry() {
    }

    /** The timeline was dragged to a position in a clip. */
    public void onPlayProgress(int clipIndex, long positionWithinClip, int width, boolean fromUser) {
        setSeeking(fromUser);
    }

    /** Leaves the panel's edit state (seeks, animations). */
    public void resetEditor() {
        clearEditState();
    }

    /** The clips of the main track changed. */
    public void onClipsChanged() {
        refreshTimeline();
    }

    /** Whether the screen may close now: not while a seek or an animation runs. */
    protected boolean isReadyToExit() {
        return !isBusy();
    }
}

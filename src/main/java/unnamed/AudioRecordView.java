package unnamed;

/**
 * The voice-over panel (AudioRecordFragment) as its presenter drives it.
 */
public interface AudioRecordView extends ClipEditView, MvpView<AudioRecordPresenter> {
    /** Shows the record controls (record again, undo, done) in place of the track. */
    void pausePlayback();

    /** Stops the countdown. */
    void resumePlayback();

    /** Back to the track and a new countdown, whose end starts recording. */
    void stopPlayback();

    /** Opens the track panel again; allowSound sets its fade-in. */
    void setMuted(boolean allowSound);

    /** Shows the progress while the recording is read in. */
    void setLooping(boolean isLooping);

    /** The timeline's clip and the offset in it under the play head, or null. */
    TimeRange getMediaInfo();

    /** Where on the timeline the recording starts. */
    void seekTo(long position);

    /** Where on the timeline the recording has got to. */
    void setDuration(long position);

    void onPlaybackProgress(long position, int index, long duration);

    boolean isCountingDown();

    /** Lets go of the timeline's touch before it is scrolled from code. */
    void release();

    /** Closes the given panel. */
    void showDialog(Class fragment);
}

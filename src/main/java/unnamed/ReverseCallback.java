package unnamed;

/**
 * What the reverse task reports for one clip of the editor (VideoEditPresenter's reverse action):
 * on success the reversed clip takes the original's place in the project and in the preview.
 * Subclasses call super first and add their screen's reaction.
 */
public class ReverseCallback {
    private static final String TAG = "ReverseCallback";

    protected final int clipIndex;
    protected final MediaClip clip;

    public ReverseCallback(int clipIndex, MediaClip clip) {
        this.clipIndex = clipIndex;
        this.clip = clip;
    }

    public void onStart() {
        FileLogger.info(TAG, "reverse start, index " + clipIndex);
    }

    /** The reversed clip (null when the task gave none) replaces the original, an undo step (labelled Reverse). */
    public void onSuccess(MediaClip result) {
        if (result != null) {
            if (clip != null) {
                ReverseTaskManager.INSTANCE.putReversePath(clip.getFilePath(), result.getFilePath());
            }
            ClipReplacer.replace(clipIndex, result);
            BackForwardManager.getInstance().performAction(EventType.REVERSE);
        }
    }

    public void onFailure(Throwable throwable) {
        FileLogger.info(TAG, "reverse failed: " + (throwable == null ? "" : throwable.getMessage()));
    }
}

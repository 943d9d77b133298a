package unnamed;

/**
 * What a Transcoder reports for one clip (the reverse screen's transcode). On success the
 * transcoded clip takes the place of the original in the project and in the preview; the other
 * calls only log. Subclasses call super first and add their screen's reaction.
 */
public class TranscodeCallback {
    private static final String TAG = "TranscodeCallback";

    protected final int clipIndex;
    protected final VideoClip clip;

    public TranscodeCallback(int clipIndex, VideoClip clip) {
        this.clipIndex = clipIndex;
        this.clip = clip;
    }

    /** The transcoded clip replaces the original at clipIndex. */
    public void onSuccess(VideoClip result) {
        if (result == null) {
            return;
        }
        ClipReplacer.replace(clipIndex, result);
        FileLogger.info(TAG, "transcode success, index " + clipIndex);
    }

    /** Progress from 0 to 1. */
    public void onProgress(float progress) {
    }

    public void onCancel() {
        FileLogger.info(TAG, "transcode cancelled, index " + clipIndex);
    }

    /** The whole run took elapsedMs. */
    public void onFinished(long elapsedMs) {
        FileLogger.info(TAG, "transcode finished in " + elapsedMs + " ms");
    }

    public void onFailure(Throwable throwable) {
        FileLogger.info(TAG, "transcode failed: " + (throwable == null ? "" : throwable.getMessage()));
    }
}

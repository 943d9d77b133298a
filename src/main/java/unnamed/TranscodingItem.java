package unnamed;

import android.content.Context;

/**
 * One clip waiting for its pre-transcode: the clip as picked (clipInfo), the clip it is shown as
 * (clip: the transcoded one once done), and whether it is done or failed.
 */
public class TranscodingItem {
    public final VideoItem clipInfo;
    public VideoItem clip;
    private boolean done;
    private boolean failed;

    public TranscodingItem(VideoItem clipInfo) {
        this.clipInfo = clipInfo;
        this.clip = clipInfo;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isFailed() {
        return failed;
    }

    /** Waiting: neither done nor failed. */
    public boolean isPending() {
        return !done && !failed;
    }

    /** The transcode failed; the original clip is kept. */
    public void markFailed() {
        failed = true;
    }

    /** The transcode made output, which replaces the clip. */
    public void setTranscodedClip(Context context, MediaClip output) {
        if (output != null) {
            clip = output;
        }
        done = true;
    }
}

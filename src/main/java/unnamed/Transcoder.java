package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The reverse of one clip as the reverse screen drives it: a ReverseHelper whose events go to a
 * TranscodeCallback (the reversed clip, progress 0..1, cancel, failure, and the time the reverse
 * took once it is done).
 */
public class Transcoder {
    private final ReverseHelper helper;
    private final long startTime = System.currentTimeMillis();
    private boolean released;

    public Transcoder(Context context, int clipIndex, VideoClip clip, final TranscodeCallback callback) {
        this.helper = new ReverseHelper(context, clipIndex, clip, new ReverseHelper.ReverseListener() {
            @Override
            public void onError(Throwable throwable) {
                if (!released) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onOutput(VideoClip outputClip) {
                if (!released) {
                    callback.onSuccess(outputClip);
                    callback.onFinished(System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onCancel() {
                if (!released) {
                    callback.onCancel();
                }
            }

            @Override
            public void onNoSpace(long neededSize) {
                if (!released) {
                    callback.onFailure(new ReverseException("not enough space, " + neededSize + "M needed"));
                }
            }

            @Override
            public void onProgress(float progress) {
                if (!released) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void saveState(Bundle outState) {
        helper.saveState(outState);
    }

    public void restoreState(Bundle savedState) {
        helper.restoreState(savedState);
    }

    /** Stops the reverse: a manual cancel ends it, an automatic one leaves it to be resumed. */
    public void cancel(boolean manual) {
        helper.cancel(manual);
    }

    public void retry() {
        helper.retry();
    }

    /** The screen is gone: no more callbacks; a running reverse is left to be resumed. */
    public void release() {
        if (released) {
            return;
        }
        helper.cancel(false);
        helper.stopTimer();
        released = true;
    }
}

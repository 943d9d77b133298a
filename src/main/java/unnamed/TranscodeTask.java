package unnamed;

import android.content.Context;
import android.os.Bundle;

/** The pre-transcode of one clip as its dialog drives it (a PreTranscodingHelper). */
public class TranscodeTask {

    /** What the dialog hears (main thread). */
    public interface Callback {
        void onCancelled();

        void onFailed(Throwable throwable);

        /** 0..1 */
        void onProgress(float progress);

        void onFinished(VideoClip clip);

        /** MB the transcode needs that the storage does not have. */
        void onInsufficientSpace(long neededMb);
    }

    private final Context context;
    private final VideoClip clip;
    private final Callback callback;
    private PreTranscodingHelper helper;

    public TranscodeTask(Context context, VideoClip clip, Callback callback) {
        this.context = context;
        this.clip = clip;
        this.callback = callback;
        start();
    }

    private void start() {
        helper = new PreTranscodingHelper(context, new MediaClip(clip), new PreTranscodingHelper.TranscodingListener() {
            @Override
            public void onError(Throwable th) {
                callback.onFailed(th);
            }

            @Override
            public void onCancelled() {
                callback.onCancelled();
            }

            @Override
            public void onNoSpace(long neededSpace) {
                callback.onInsufficientSpace(neededSpace);
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(MediaClip mediaClip) {
                callback.onFinished(mediaClip);
            }
        });
    }

    /** Manual cancel ends the transcode; an automatic one leaves it to be resumed. */
    public void cancelTranscoding(boolean manual) {
        helper.cancel(manual);
    }

    public void restart() {
        helper.retry();
    }

    public void saveState(Bundle bundle) {
        helper.onSaveInstanceState(bundle);
    }

    public void restoreState(Bundle bundle) {
        helper.onRestoreInstanceState(bundle);
    }
}

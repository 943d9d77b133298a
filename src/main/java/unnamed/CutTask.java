package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Cuts the audio of a media file into a new file in the background: the part of durationSec
 * seconds from startSec of source, written to output (the stream copied as it is when it is AAC,
 * re-encoded otherwise). The listener hears onStart before, then onSuccess with the new file's
 * audio info, onFinish when nothing usable was written, or onCancel.
 */
public class CutTask extends AsyncTask<Void, Void, AudioInfo> {
    public static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    private final Context context;
    private final MediaClip mediaClip;
    private final float startSec;
    private final float durationSec;
    private final String source;
    private final String output;
    private final boolean copyCodec;
    private final AudioConvertHelper.AudioConvertListener listener;

    public CutTask(Context context, MediaClip mediaClip, float startSec, float durationSec, String source,
                   String output, boolean copyCodec, AudioConvertHelper.AudioConvertListener listener) {
        this.context = context.getApplicationContext();
        this.mediaClip = mediaClip;
        this.startSec = Math.max(0f, startSec);
        this.durationSec = durationSec;
        this.source = source;
        this.output = output;
        this.copyCodec = copyCodec;
        this.listener = listener;
    }

    public void executeTask(Executor executor, Void... params) {
        executeOnExecutor(executor, params);
    }

    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected AudioInfo doInBackground(Void... params) {
        File parent = new File(output).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileLogger.log("CutTask", "cut " + source + " from " + startSec + "s for " + durationSec + "s, clip=" + mediaClip);
        String path = AudioConvertHelper.extractAudio(context, source, startSec, durationSec, output, copyCodec);
        if (path == null || isCancelled() || !new File(path).exists()) {
            return null;
        }
        AudioInfo info = AudioConvertHelper.getAudioInfo(context, path);
        return info != null && info.getDuration() > 0 ? info : null;
    }

    @Override
    protected void onPostExecute(AudioInfo info) {
        if (listener == null) {
            return;
        }
        if (info != null) {
            listener.onSuccess(info);
        } else {
            new File(output).delete();
            listener.onFinish();
        }
    }

    @Override
    protected void onCancelled(AudioInfo info) {
        new File(output).delete();
        if (listener != null) {
            listener.onCancel();
        }
    }
}

/*
 * Runs audio jobs through VideoEditor. It probes a file's AudioInfo on an io thread and hands it
 * to a listener on the main thread. It also remuxes a file into the sound directory or cuts a time
 * range into a given output. Each command is one string whose arguments are joined by a separator
 * character, chosen from five candidates to avoid the source path, and the same character goes to
 * execute. Conversion and extraction block the calling thread and return the output path or null.
 * Pending probes sit in a CompositeDisposable that release clears.
 */
package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoEditor;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AudioConvertHelper {
    /**
     * Holds each pending probe subscription; clearing it disposes them, so their consumers no
     * longer run.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * onStart runs synchronously on the caller's thread before the probe is scheduled. Errors
     * reach onSuccess with null, so a listener handles success and failure in one place; only
     * onStart and onSuccess are called here. A null from getAudioInfo makes RxJava 2's
     * fromCallable signal a NullPointerException, so failed probes arrive through the Throwable
     * consumer.
     */
    private void loadAudioInfoAsync(final Context context, final String path, final AudioConvertListener audioConvertListener) {
        if (audioConvertListener != null) {
            audioConvertListener.onStart();
        }
        Callable<AudioInfo> callable = new Callable<AudioInfo>() {
            @Override
            public AudioInfo call() {
                return AudioConvertHelper.getAudioInfo(context, path);
            }
        };
        // The work runs on the io scheduler and results are observed on the Android main thread,
        // so listener callbacks run there.
        disposables.add(Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioInfo>() {
            @Override
            public void accept(AudioInfo audioInfo) {
                FileLogger.b("AudioConvertHelper", (audioInfo == null ? "getAudioFileInfo failed " : "getAudioFileInfo success ") + path);
                AudioConvertListener listener = audioConvertListener;
                if (listener != null) {
                    listener.onSuccess(audioInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                FileLogger.e("AudioConvertHelper", "getAudioFileInfo failed, occur exception " + path, th);
                AudioConvertListener listener = audioConvertListener;
                if (listener != null) {
                    // Failure is reported as onSuccess(null), not through a separate callback.
                    listener.onSuccess(null);
                }
            }
        }, new Action() {
            @Override
            public void run() {
            }
        }));
    }

    public void onDestroy() {
        release();
    }

    /** Stops delivering the results of lookups still running (their listeners are dropped). */
    public void release() {
        disposables.clear();
    }

    /**
     * Writes two lowercase hex digits per byte and pads single digits with 0. The mask turns a
     * negative byte such as -1 into 255, which gives "ff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hexString = Integer.toHexString(b & 0xff);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Gives the 32-character hex MD5 of the text's bytes in the platform default charset. If
     * anything throws, it falls back to the decimal String.hashCode, so the length of the result
     * is not fixed.
     */
    public static String md5(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(text.getBytes());
            return toHex(instance.digest());
        } catch (Throwable unused) {
            return String.valueOf(text.hashCode());
        }
    }

    /** Same as loadAudioInfo (the editor's music import calls it so). */
    public void load(Context context, String path, AudioConvertListener audioConvertListener) {
        loadAudioInfo(context, path, audioConvertListener);
    }

    public void loadAudioInfo(Context context, String path, AudioConvertListener audioConvertListener) {
        loadAudioInfoAsync(context, path, audioConvertListener);
    }

    public interface AudioConvertListener {
        void onCancel();

        void onFinish();

        void onStart();

        void onSuccess(AudioInfo audioInfo);
    }

    /** Where convert puts the converted copy of a file, so an earlier conversion can be reused. */
    public static String findConvertedFile(Context context, String source, String suffix) {
        return buildOutputPath(context, source, suffix);
    }

    /** A file name for a copy of the audio at a Uri, the same for the same Uri. */
    public static String getCacheName(String uri) {
        return md5(uri);
    }

    public static String buildOutputPath(Context context, String source, String suffix) {
        // Built from the sound directory, the name TextHelper derives from the source, and the
        // suffix. The same source and suffix give the same path, which is what lets
        // findConvertedFile locate an earlier result.
        return AppUtils.getSoundDir(context) + File.separator + TextHelper.getFileName(File.separator, source, ".") + suffix;
    }

    /**
     * Copies the audio stream unchanged, applies the aac_adtstoasc bitstream filter and lets -y
     * overwrite an existing output. A separator also follows the last argument.
     */
    private static String buildConvertCommand(String source, String output, char separator) {
        return "ffmpeg" + separator + "-i" + separator + source + separator + "-acodec" + separator + "copy" + separator + "-bsf" + separator + "aac_adtstoasc" + separator + "-y" + separator + output + separator;
    }

    /**
     * Blocks the calling thread. Returns the buildOutputPath location on success, and null on a
     * non-positive execute result or on any throwable.
     */
    public static String convert(Context context, String source, String suffix) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Pick an argument separator that does not occur in the source path.
            char separator = '\n';
            // Candidates are tried in order and the first one absent from source wins. A path with
            // a tab but no newline still uses '\n'; one containing '\n' but not '\r' uses '\r'. If
            // all five occur, '\n' stays. Only the source path is checked, not the output.
            char[] candidates = {'\n', '\r', '\\', '\t', '|'};
            int i = 0;
            while (true) {
                if (i >= 5) {
                    break;
                }
                char candidate = candidates[i];
                if (source.indexOf(candidate) == -1) {
                    separator = candidate;
                    break;
                }
                i++;
            }
            String outputPath = buildOutputPath(context, source, suffix);
            String command = buildConvertCommand(source, outputPath, separator);
            // A fresh editor is created and initialised on every call.
            VideoEditor videoEditor = new VideoEditor();
            videoEditor.init(context);
            // A non-positive result returns null. Only a positive result logs the timing and
            // returns the output path.
            if (videoEditor.execute(command, separator) <= 0) {
                return null;
            }
            FileLogger.b("AudioConvertHelper", "Convert audio time " + (System.currentTimeMillis() - currentTimeMillis));
            return outputPath;
        } catch (Throwable th) {
            th.printStackTrace();
            FileLogger.e("AudioConvertHelper", "audioConvert failed, occur exception, source=" + source, th);
            return null;
        }
    }

    /**
     * Produces input, seek start, duration, -vn to drop video and -y to overwrite, then optionally
     * -acodec copy, the aac_adtstoasc filter and finally the output, each followed by the
     * separator.
     */
    private static String buildExtractCommand(String source, String output, float start, float duration, char separator, boolean copyCodec) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        sb.append(separator);
        sb.append("-i");
        sb.append(separator);
        sb.append(source);
        sb.append(separator);
        sb.append("-ss");
        sb.append(separator);
        // Floats are written in Float.toString form, so a start of 2f appears as 2.0.
        sb.append(start);
        sb.append(separator);
        sb.append("-t");
        sb.append(separator);
        sb.append(duration);
        sb.append(separator);
        sb.append("-vn");
        sb.append(separator);
        sb.append("-y");
        sb.append(separator);
        // Without copyCodec no audio codec is given, so the audio is encoded rather than copied.
        if (copyCodec) {
            sb.append("-acodec");
            sb.append(separator);
            sb.append("copy");
            sb.append(separator);
        }
        sb.append("-bsf");
        sb.append(separator);
        sb.append("aac_adtstoasc");
        sb.append(separator);
        sb.append(output);
        sb.append(separator);
        return sb.toString();
    }

    /**
     * Logs the full command before running it on the calling thread. Returns output on a positive
     * execute result, otherwise null.
     */
    public static String extractAudio(Context context, String source, float start, float duration, String output, boolean copyCodec) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Pick an argument separator that does not occur in the source path.
            char separator = '\n';
            // Same separator choice as convert. Keep the two lists in sync.
            char[] candidates = {'\n', '\r', '\\', '\t', '|'};
            int i = 0;
            while (true) {
                if (i >= 5) {
                    break;
                }
                char candidate = candidates[i];
                if (source.indexOf(candidate) == -1) {
                    separator = candidate;
                    break;
                }
                i++;
            }
            // Unlike convert, the caller's output path is used exactly as given.
            String command = buildExtractCommand(source, output, start, duration, separator, copyCodec);
            FileLogger.b("AudioConvertHelper", command);
            VideoEditor videoEditor = new VideoEditor();
            videoEditor.init(context);
            // As in convert, a non-positive result returns null.
            if (videoEditor.execute(command, separator) <= 0) {
                return null;
            }
            FileLogger.b("AudioConvertHelper", "extract audio time " + (System.currentTimeMillis() - currentTimeMillis));
            return output;
        } catch (Throwable th) {
            th.printStackTrace();
            FileLogger.e("AudioConvertHelper", "audioExtract failed, occur exception, source=" + source, th);
            return null;
        }
    }

    /**
     * Probes through VideoEditor. Any throwable is logged and becomes null, so callers see null
     * both for an exception and for a probe that found nothing.
     */
    public static AudioInfo getAudioInfo(Context context, String path) {
        AudioInfo audioInfo;
        try {
            audioInfo = VideoEditor.probeAudio(context, path);
        } catch (Throwable th) {
            th.printStackTrace();
            FileLogger.e("AudioConvertHelper", "getAudioInfo failed, occur exception", th);
            audioInfo = null;
        }
        if (audioInfo == null) {
            FileLogger.b("AudioConvertHelper", "getAudioInfo failed, audioInfo == null");
            return null;
        }
        return audioInfo;
    }
}

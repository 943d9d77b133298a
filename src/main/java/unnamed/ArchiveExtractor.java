/*
 * Static entry point for archive extraction. Each extract call builds a new
 * ArchiveExtractorInstance and passes the context, archive path, save path and listener to it, so
 * calls share no state. The nested interfaces are the callbacks for results, progress text, and
 * per-file naming with start and finish notices.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class ArchiveExtractor {
    public static void extract(Context context, String chmFile, String savePath, ExtractListener listener) {
        new ArchiveExtractorInstance().extract(context, chmFile, savePath, listener);
    }

    public static void extract(Context context, String file) {
        // Short form that passes null for both the save path and the listener.
        extract(context, file, null, null);
    }

    public interface ExtractCallbackA {
        void onExtract(Context context, String[] files, String destinationDir, File archiveFile, ArchiveExtractorInstance extractor);
    }

    public interface ExtractListener {
        void onSuccess();

        void onError(Throwable throwable);
    }

    public interface ProgressListener {
        void onProgress(String progress);
    }

    public interface ExtractorController {

        String resolveName(String s);

        String resolvePath(String s);

        String[] getFiles();

        void onStart(String s);

        void onFinish(String s);
    }
}

/*
 * Extracts every entry of an archive into a directory and reports fractional progress to
 * registered listeners after each entry. getInstance creates one shared instance lazily.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProgressConverter {
    private static volatile ProgressConverter instance;
    private List<ProgressListener> listeners = new ArrayList<>();

    public static ProgressConverter getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (ProgressConverter.class) {
                if (instance == null) {
                    instance = new ProgressConverter();
                }
            }
        }
        return instance;
    }

    public void addProgressListener(ProgressListener listener) {
        // Null listeners are ignored.
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean convertFiles(String inputPath, String outputDir) {
        ArchiveReader converter = new ArchiveReader(inputPath);
        try {
            // An archive that isValid rejects returns false before anything is extracted.
            if (!converter.isValid()) {
                return false;
            }
            List<ArchiveEntry> chunks = converter.getEntries();
            // An archive with no entries skips the loop, sends no progress and returns true.
            int total = chunks.size();
            for (int i = 0; i < total; i++) {
                ArchiveEntry chunk = chunks.get(i);
                converter.extract(chunk, outputDir);
                // Reported after each entry as (i + 1)/total, so it reaches 1.0 after the last
                // entry. For example, 4 entries give 0.25, 0.5, 0.75 and 1.0.
                float progress = ((i + 1) * 1.0f) / total;
                for (ProgressListener listener : listeners) {
                    listener.onProgress(progress);
                }
            }
            return true;
        } catch (ArchiveException e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}

/*
 * Extracts every entry of a zip archive into a directory through one shared instance, notifying
 * registered listeners after each entry. The listener list is guarded by the instance lock, and
 * addListener ignores null and duplicates. unzip takes no lock, so progress calls run on the
 * caller's thread, one per entry. It returns false when the destination cannot be created, on any
 * I/O error, or at the first entry resolving outside the destination. Files already written are
 * left in place.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks material archives, reporting the fraction of entries written (0 to 1) to its listeners.
 */
public class UnzipManager {

    public interface Listener {
        void onUnzipProgress(float progress);
    }

    private static final UnzipManager instance = new UnzipManager();

    private final List<Listener> listeners = new ArrayList<>();

    private UnzipManager() {
    }

    public static UnzipManager getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false when the archive cannot be read or an entry would land outside destDir.
     */
    public boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            // The trailing separator makes the prefix test below require a real child, so a
            // sibling such as dest2 does not match dest.
            String root = dest.getCanonicalPath() + File.separator;
            // An empty archive divides by 1, but the loop then runs zero times and reports no
            // progress.
            int total = Math.max(1, zip.size());
            int done = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
                // Directory entries count too, so with 4 entries listeners get 0.25, 0.5, 0.75 and
                // 1.0.
                notifyProgress(++done / (float) total);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void notifyProgress(float progress) {
        List<Listener> copy;
        synchronized (this) {
            // Copying under the lock lets a listener add or remove listeners while it is being
            // notified.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onUnzipProgress(progress);
        }
    }
}

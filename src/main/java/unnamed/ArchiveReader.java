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

/** Reads a zip archive (a downloaded material pack) and extracts its entries into a folder. */
public class ArchiveReader {
    private final String path;

    public ArchiveReader(String path) {
        this.path = path;
    }

    /** The file exists and opens as a zip archive. */
    public boolean isValid() {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public List<ArchiveEntry> getEntries() throws ArchiveException {
        List<ArchiveEntry> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                entries.add(new ArchiveEntry(entry.getName(), entry.getSize(), entry.isDirectory()));
            }
        } catch (IOException e) {
            throw new ArchiveException("cannot read " + path, e);
        }
        return entries;
    }

    /**
     * Writes entry under outputDir (folders are made). An entry whose path would leave outputDir
     * ("../") is refused.
     */
    public void extract(ArchiveEntry entry, String outputDir) throws ArchiveException {
        File root = new File(outputDir);
        File target = new File(root, entry.getName());
        try {
            if (!target.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                throw new ArchiveException("entry outside the folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                if (!target.isDirectory() && !target.mkdirs()) {
                    throw new ArchiveException("cannot make " + target);
                }
                return;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new ArchiveException("cannot make " + parent);
            }
            try (ZipFile zip = new ZipFile(path)) {
                ZipEntry zipEntry = zip.getEntry(entry.getName());
                if (zipEntry == null) {
                    throw new ArchiveException("no entry " + entry.getName());
                }
                try (InputStream in = zip.getInputStream(zipEntry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new ArchiveException("cannot extract " + entry.getName(), e);
        }
    }
}

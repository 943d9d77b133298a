/*
 * Reads a whole file into memory in 8 KB chunks and decodes it with the named charset. It returns
 * null for a null path, a path that is not a file, or any read error.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads a whole text file.
 */
public final class TextFileUtils {

    private TextFileUtils() {
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static String readText(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after the whole read keeps multi-byte characters that span chunk
            // borders intact. An unknown charset name throws UnsupportedEncodingException, which
            // is an IOException, so that case also returns null.
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

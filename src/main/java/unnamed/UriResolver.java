package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.SizeF;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Where the editor finds a media file: a clip that was transcoded before editing is read from its
 * transcoded copy (updatePath records it, resolve looks it up, both in PreTranscodingManager's map).
 * Also helpers that turn paths and file patterns into uris, and fit a picture size into an area.
 */
public class UriResolver {

    public static final UriResolver INSTANCE = new UriResolver();
    /** The same object as INSTANCE. */
    public static final UriResolver instance = INSTANCE;

    private UriResolver() {
    }

    /**
     * From now on the file at originalPath is read from replacementPath. The map is the one the editor reads
     * (PreTranscodingManager's, kept in the preferences).
     */
    public void updatePath(String originalPath, String replacementPath) {
        if (originalPath == null) {
            return;
        }
        PreTranscodingManager.INSTANCE.putTranscodedPath(originalPath, replacementPath == null ? originalPath : replacementPath);
    }

    private static String replacementOf(String key) {
        String replacement = PreTranscodingManager.INSTANCE.getTranscodedPath(key);
        return key.equals(replacement) ? null : replacement;
    }

    private static String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /** The uri to read: the transcoded copy when one was recorded and still exists, else uri. */
    public Uri resolve(Uri uri) {
        String key = pathOf(uri);
        if (key == null) {
            return uri;
        }
        String replacement = replacementOf(key);
        if (replacement == null && uri != null && "file".equals(uri.getScheme())) {
            replacement = replacementOf(uri.toString());
        }
        if (replacement != null && new File(replacement).exists()) {
            return Uri.fromFile(new File(replacement));
        }
        return uri;
    }

    /** As resolve. */
    public Uri resolveToPath(Uri uri) {
        return resolve(uri);
    }

    /** A uri for a file path (a uri string is parsed as it is). */
    public static Uri fromPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    /**
     * Uris of the files in directory whose names match pattern (a regular expression, or a glob
     * with * and ?), sorted by name.
     */
    public static List<Uri> fromPattern(Context context, String directory, String pattern) {
        List<Uri> uris = new ArrayList<>();
        if (directory == null) {
            return uris;
        }
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return uris;
        }
        Pattern regex = compile(pattern);
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted, (a, b) -> a.getName().compareTo(b.getName()));
        for (File file : sorted) {
            if (file.isFile() && (regex == null || regex.matcher(file.getName()).matches())) {
                uris.add(Uri.fromFile(file));
            }
        }
        return uris;
    }

    private static Pattern compile(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        try {
            if ((pattern.contains("*") || pattern.contains("?")) && !pattern.contains(".*")) {
                String glob = pattern.replace(".", "\\.").replace("*", ".*").replace("?", ".");
                return Pattern.compile(glob);
            }
            return Pattern.compile(pattern);
        } catch (RuntimeException e) {
            return Pattern.compile(Pattern.quote(pattern));
        }
    }

    /** The largest size of the given aspect ratio (width / height) that fits in width x height. */
    public static SizeF calculateSize(int width, int height, float aspect) {
        if (width <= 0 || height <= 0 || aspect <= 0) {
            return new SizeF(Math.max(0, width), Math.max(0, height));
        }
        float fitWidth = width;
        float fitHeight = width / aspect;
        if (fitHeight > height) {
            fitHeight = height;
            fitWidth = height * aspect;
        }
        return new SizeF(fitWidth, fitHeight);
    }
}

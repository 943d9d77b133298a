package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The reversed files already made, so reversing a clip again reuses them: for each original file,
 * the reversed file and, for a reverse of part of it, the range [startTime, endTime) of the
 * original (µs) it covers. Entries whose file is gone are dropped. Kept in the app's preferences.
 */
public final class ReverseCache {
    public static final ReverseCache INSTANCE = new ReverseCache();
    private static final String KEY = "ReverseCacheEntries";

    /** One reversed file. */
    public static class Entry {
        /** The reversed file. */
        public String path;
        /** The original file. */
        public String source;
        public long startTime;
        public long endTime;
        /** Only [startTime, endTime) of the original was reversed. */
        public boolean ranged;
        public long lastUsed;
    }

    private Map<String, Entry> entries;

    private ReverseCache() {
    }

    private synchronized Map<String, Entry> entries() {
        if (entries == null) {
            entries = new HashMap<>();
            try {
                String json = prefs().getString(KEY, null);
                if (!TextUtils.isEmpty(json)) {
                    Map<String, Entry> loaded = new Gson().fromJson(json, new TypeToken<Map<String, Entry>>() {}.getType());
                    if (loaded != null) {
                        entries.putAll(loaded);
                    }
                }
            } catch (Exception e) {
                FileLogger.error("ReverseCache", "bad cache", e);
            }
        }
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry == null || entry.path == null || !new File(entry.path).exists()) {
                it.remove();
            }
        }
        return entries;
    }

    private SharedPreferences prefs() {
        return AppPreferences.getSharedPrefs(AppContext.get());
    }

    private synchronized void persist() {
        prefs().edit().putString(KEY, new Gson().toJson(entries())).apply();
    }

    /** The original file of a clip (its first reverse's source, else its own file). */
    private static String sourceOf(VideoItem clip) {
        TaskInfo task = clip.getTaskInfo();
        if (task != null && !TextUtils.isEmpty(task.getSourcePath())) {
            return task.getSourcePath();
        }
        return clip.getFilePath();
    }

    /** The entry for the clip's original file, or null. */
    public synchronized Entry getEntry(VideoItem clip) {
        if (clip == null) {
            return null;
        }
        return entries().get(sourceOf(clip));
    }

    /**
     * The clip needs a new encode: no reversed file covers the part of the original it uses
     * (a whole-file reverse covers all; a ranged one only its range).
     */
    public synchronized boolean needModify(Context context, VideoItem clip) {
        Entry entry = getEntry(clip);
        if (entry == null) {
            return true;
        }
        if (isReversedFile(clip)) {
            return false;
        }
        return entry.ranged && (clip.getCutStart() < entry.startTime || clip.getCutEnd() > entry.endTime);
    }

    /** The clip shows a reversed file made from its original. */
    private boolean isReversedFile(VideoItem clip) {
        Entry entry = getEntry(clip);
        return entry != null && clip.getFilePath() != null && clip.getFilePath().equalsIgnoreCase(entry.path);
    }

    /**
     * The file to show for the clip reversed: the original when the clip already shows its
     * reversed file (reversing twice restores it), else the cached reversed file; null when
     * there is none.
     */
    public synchronized String getCachedPath(VideoItem clip) {
        Entry entry = getEntry(clip);
        if (entry == null) {
            return null;
        }
        if (isReversedFile(clip)) {
            String source = sourceOf(clip);
            return new File(source).exists() ? source : null;
        }
        return entry.path;
    }

    /** Records a reverse of the whole original. */
    public synchronized void put(String sourcePath, String reversedPath) {
        Entry entry = new Entry();
        entry.source = sourcePath;
        entry.path = reversedPath;
        entry.lastUsed = System.currentTimeMillis();
        entries().put(sourcePath, entry);
        persist();
    }

    /** Records a reverse of [startTime, endTime) of the original. */
    public synchronized void putRange(String sourcePath, String reversedPath, long startTime, long endTime) {
        Entry entry = new Entry();
        entry.source = sourcePath;
        entry.path = reversedPath;
        entry.startTime = startTime;
        entry.endTime = endTime;
        entry.ranged = true;
        entry.lastUsed = System.currentTimeMillis();
        entries().put(sourcePath, entry);
        persist();
    }

    /** The clip's cached file was used again. */
    public synchronized void markUsed(VideoItem clip) {
        Entry entry = getEntry(clip);
        if (entry != null) {
            entry.lastUsed = System.currentTimeMillis();
            persist();
        }
    }

    public synchronized void clear() {
        entries().clear();
        persist();
    }
}

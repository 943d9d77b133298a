/*
 * Caches audio waveform bytes for time ranges of a media path, keyed by path, start and end in
 * microseconds. getWaveform answers from an in-memory LRU cache or, on a miss, stores an empty
 * placeholder and queues loadWaveform on a single background thread. That load tries a one-off
 * whole-range cache file, then a covering range already in memory, then per-minute segment files,
 * generating missing minutes natively. A finished load replaces the placeholder and is posted to
 * registered listeners on the main thread; loadingFlags lets cancelLoad stop a running load
 * between minutes, and lock guards the memory cache and its backing map.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.core.util.Consumer;

import com.torsavia.aorecorder.common.utils.IOUtils;

import com.jalralin.instashot.videoengine.VideoEditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public enum WaveformCache {
    INSTANCE;

    /**
     * Main-thread handler used only to deliver results to listeners.
     */
    private final Handler mainHandler;
    /**
     * Backing map of memoryCache, fetched by reflection in getWaveform; if that lookup fails it
     * stays null and every request is treated as a cache miss.
     */
    private LinkedHashMap<String, byte[]> lruMap;
    // Value FALSE marks a running load, TRUE marks a load that was cancelled.
    private final Map<String, Boolean> loadingFlags;
    /**
     * sizeOf counts array length, so this is a budget of 10,485,760 bytes; empty placeholders
     * count as zero.
     */
    private final LruCache<String, byte[]> memoryCache;
    /**
     * Zero-length array used only as a monitor for memoryCache and lruMap.
     */
    private final byte[] lock;
    private final List<Consumer<WaveformEvent>> listeners;
    /**
     * One worker thread, so queued loads run one at a time in request order.
     */
    private final Executor executor;
    /**
     * Three hours is 10,800,000,000 microseconds; getWaveform refuses ranges at least this long.
     */
    private static final long MAX_DURATION_US = TimeUnit.HOURS.toMicros(3);

    private WaveformCache() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loadingFlags = Collections.synchronizedMap(new HashMap());
        this.memoryCache = new ByteArrayLruCache(10 * 1024 * 1024);
        this.lock = new byte[0];
        this.listeners = new ArrayList();
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void loadAsync(final String path, final long startUs, final long endUs, final long cacheStartUs, final long cacheEndUs) {
        executor.execute(() -> loadWaveform(path, startUs, endUs, cacheStartUs, cacheEndUs));
    }

    /**
     * Returns the whole file content, or null for a null file or any read error; both streams are
     * closed on every path.
     */
    private static byte[] readFileBytes(File file) {
        FileInputStream fileInputStream = null;
        byte[] result = null;
        if (file == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        try {
            fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                //ignore
            }
        }
        return result;
    }

    /**
     * Prefers a slice of a covering entry already in memory and falls back to segment files; when
     * both yield nothing the result keeps null data, which loadWaveform treats as failure.
     */
    private WaveformResult buildWaveform(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        WaveformResult result = new WaveformResult();
        byte[] cached = findCachedRange(path, startUs, endUs, cacheStartUs, cacheEndUs);
        if (cached == null || cached.length <= 0) {
            byte[] generated = generateFromSegments(path, startUs, endUs, cacheStartUs, cacheEndUs);
            if (generated == null || generated.length <= 0) {
                return result;
            }
            result.data = generated;
        } else {
            result.data = cached;
        }
        result.pending = false;
        return result;
    }

    /**
     * Builds the range minute by minute: each task either reads its existing segment file or
     * generates that minute natively, saves it as segment files and appends it. Cancellation, a
     * failed generation or any thrown error returns null and drops the bytes gathered so far; an
     * existing but empty segment file is skipped, leaving that minute out of the output.
     */
    private byte[] generateFromSegments(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        List<LoadTask> prepareTasks = prepareTasks(path, startUs, endUs, cacheStartUs, cacheEndUs);
        if (prepareTasks == null) {
            return null;
        }
        String key = buildKey(path, startUs, endUs);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < prepareTasks.size(); i++) {
            LoadTask task = prepareTasks.get(i);
            if (task != null) {
                // The flag is re-read before each minute, so cancelLoad takes effect between
                // minutes rather than during a generation.
                if (this.loadingFlags.containsKey(key)) {
                    Boolean cancelled = this.loadingFlags.get(key);
                    if (cancelled != null && cancelled.booleanValue()) {
                        return null;
                    }
                }
                File file = new File(task.path);
                try {
                    if (!file.exists()) {
                        byte[] nativeGenerateWaveformData = VideoEditor.nativeGenerateWaveformData(path, task.segStart, task.segEnd, 400);
                        if (nativeGenerateWaveformData == null || nativeGenerateWaveformData.length == 0) {
                            return null;
                        }
                        writeSegmentFiles(path, nativeGenerateWaveformData, task.segStart, task.segEnd);
                        // For these tasks the wanted span equals the stored span, so the slice is
                        // the whole generated array.
                        byte[] sliceBytes = sliceBytes(nativeGenerateWaveformData, task.segStart, task.segEnd, task.reqStart, task.reqEnd);
                        if (sliceBytes != null && sliceBytes.length > 0) {
                            byteArrayOutputStream.write(sliceBytes, 0, sliceBytes.length);
                        }
                    } else {
                        byte[] readSegmentFile = readSegmentFile(task);
                        if (readSegmentFile == null || readSegmentFile.length <= 0) {
                            //ignore
                        } else {
                            byteArrayOutputStream.write(readSegmentFile, 0, readSegmentFile.length);
                        }
                    }
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Looks for a memory entry of the same path, compared ignoring case, whose span contains the
     * request, and slices the request out of it by proportion. Only the first covering entry in
     * map order is tried; if its bytes are empty, as with a load placeholder, the method returns
     * null without trying later entries.
     */
    private byte[] findCachedRange(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        String key = buildKey(path, startUs, endUs);
        // A TRUE flag means this key was cancelled, so no cached answer is given.
        if (loadingFlags.containsKey(key)) {
            Boolean loading = loadingFlags.get(key);
            if (loading != null && loading) {
                return null;
            }
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Iterating the backing map holds the same monitor as every memoryCache access in this
            // class.
            synchronized (lock) {
                for (Map.Entry<String, byte[]> entry : lruMap.entrySet()) {
                    String entryKey = entry.getKey();
                    // Keys come from buildKey as path|start|end; anything with fewer than three
                    // parts is skipped.
                    String[] parts = entryKey.split("\\|");
                    if (parts.length < 3) {
                        continue;
                    }
                    long entryStart = Long.parseLong(parts[1]);
                    long entryEnd = Long.parseLong(parts[2]);
                    if (parts[0].equalsIgnoreCase(path) && entryStart <= startUs && entryEnd >= endUs) {
                        byte[] segmentData = getFromMemory(createTask(path, entryStart, entryEnd, entryKey, startUs, endUs));
                        if (segmentData != null && segmentData.length > 0) {
                            outputStream.write(segmentData, 0, segmentData.length);
                            return outputStream.toByteArray();
                        }
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Waveform data is stored in segments of one minute (60000000 us).
    private List<Segment> splitIntoSegments(String path, byte[] data, long startUs, long endUs) {
        // Returns null for empty data or an empty path; otherwise each minute-aligned piece of
        // startUs..endUs gets a file path and byte offsets in data proportional to its time.
        if (data == null || data.length == 0 || TextUtils.isEmpty(path)) {
            return null;
        }
        int startIndex = (int) (startUs / 60000000);
        // Rounds up so a partial last minute gets its own piece: for 30,000,000..150,000,000 the
        // indexes run 0 to 2, giving 30M..60M, 60M..120M and 120M..150M.
        int endIndex = (int) ((endUs / 60000000) + (endUs % 60000000 == 0 ? 0 : 1));
        ArrayList<Segment> segments = new ArrayList();
        int index = startIndex;
        while (index < endIndex) {
            Segment segment = new Segment();
            segment.startUs = 60000000L * index;
            segment.endUs = 60000000L * (index + 1);
            if (index == startIndex) {
                segment.startUs = startUs;
            }
            if (index == endIndex - 1) {
                segment.endUs = endUs;
            }
            if (segment.endUs > endUs) {
                segment.endUs = endUs;
            }
            segment.filePath = buildSegmentPath(path, segment.startUs, segment.endUs);
            ByteRange byteRange = computeByteRange(data.length, startUs, endUs, segment.startUs, segment.endUs);
            if (byteRange != null) {
                segment.byteStart = (int) byteRange.start;
                segment.byteEnd = (int) byteRange.end;
                if (segment.endUs != segment.startUs) {
                    segments.add(segment);
                }
            }
            index++;
        }
        return segments;
    }

    /**
     * Writes each piece to its segment file, overwriting any existing one; a failed write deletes
     * that file so a partial piece is not later read as complete. data must be non-empty, since
     * splitIntoSegments returns null for an empty array.
     */
    private void writeSegmentFiles(String path, byte[] data, long startUs, long endUs) {
        List<Segment> splitIntoSegments = splitIntoSegments(path, data, startUs, endUs);
        for (int i = 0; i < splitIntoSegments.size(); i++) {
            File file = new File(splitIntoSegments.get(i).filePath);
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(data, splitIntoSegments.get(i).byteStart, splitIntoSegments.get(i).byteEnd - splitIntoSegments.get(i).byteStart);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    file.delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Consumes a one-off cache file named by the path's MD5 hash that holds the waveform for
     * cacheStartUs..cacheEndUs: it is split into segment files, the requested range is sliced out,
     * and the file is deleted. Returns null when the file is missing or empty; a failed read still
     * deletes it and returns a result with null data.
     */
    private WaveformResult loadFromFile(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        byte[] fileBytes = null;
        WaveformResult result = null;
        String hash = IOUtils.md5Hash(path);
        String cacheDir = AppUtils.getCacheDir(AppContext.get());
        String separator = File.separator;
        File file = new File(cacheDir + separator + hash + ".waveform");
        if (file.exists() && file.length() > 0) {
            byte[] bytes = readFileBytes(file);
            if (bytes != null) {
                writeSegmentFiles(path, bytes, cacheStartUs, cacheEndUs);
                fileBytes = sliceBytes(bytes, cacheStartUs, cacheEndUs, startUs, endUs);
            }
            // Once deleted, later requests for this path go through the segment files instead.
            file.delete();
            result = new WaveformResult();
            result.data = fileBytes;
        }
        return result;
    }

    private LoadTask createTask(String path, long segStart, long segEnd, String key, long reqStart, long reqEnd) {
        LoadTask loadTask = new LoadTask();
        loadTask.path = path;
        loadTask.segStart = segStart;
        loadTask.segEnd = segEnd;
        loadTask.key = key;
        loadTask.reqStart = reqStart;
        loadTask.reqEnd = reqEnd;
        return loadTask;
    }

    /**
     * Returns data itself, not a copy, when the wanted span equals the stored span; otherwise
     * copies the proportional byte range, or returns null for empty data or a span that maps to no
     * range.
     */
    private byte[] sliceBytes(byte[] data, long fileStart, long fileEnd, long segStart, long segEnd) {
        ByteRange byteRange = computeByteRange(data.length, fileStart, fileEnd, segStart, segEnd);
        if (byteRange == null) {
            return null;
        }
        if (fileStart == segStart && fileEnd == segEnd) {
            return data;
        }
        long end = byteRange.end;
        long start = byteRange.start;
        byte[] slice = new byte[(int) (end - start)];
        System.arraycopy(data, (int) start, slice, 0, (int) (end - start));
        return slice;
    }

    /**
     * Reads only the part of a segment file that the task's wanted span maps to. A missing file or
     * unmappable range gives null; a read error after the buffer exists returns whatever was read
     * before it.
     */
    private byte[] readSegmentFile(LoadTask loadTask) {
        if (loadTask == null || TextUtils.isEmpty(loadTask.path)) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            try {
                File file = new File(loadTask.path);
                if (!file.exists()) {
                    IOUtils.closeQuietly(null);
                    IOUtils.closeQuietly(null);
                    return null;
                }
                randomAccessFile = new RandomAccessFile(file, "r");
                ByteRange byteRange = computeByteRange(file.length(), loadTask.segStart, loadTask.segEnd, loadTask.reqStart, loadTask.reqEnd);
                if (byteRange == null) {
                    IOUtils.closeQuietly(randomAccessFile);
                    IOUtils.closeQuietly(null);
                    return null;
                }
                randomAccessFile.seek(byteRange.start);
                byte[] buffer = new byte[1024];
                long position = byteRange.start;
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = randomAccessFile.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (read + position > byteRange.end) {
                        // The last read may run past the range end, so only the bytes up to it are
                        // kept.
                        byteArrayOutputStream.write(buffer, 0, (int) (byteRange.end - position));
                        break;
                    } else {
                        byteArrayOutputStream.write(buffer, 0, read);
                        position += read;
                    }
                }
                randomAccessFile.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            IOUtils.closeQuietly(randomAccessFile);
            IOUtils.closeQuietly(byteArrayOutputStream);
            if (byteArrayOutputStream != null) {
                return byteArrayOutputStream.toByteArray();
            }
            return null;
        } catch (Throwable throwable) {
            IOUtils.closeQuietly(randomAccessFile);
            IOUtils.closeQuietly(byteArrayOutputStream);
            throw throwable;
        }
    }

    /**
     * Copies the entry out under lock and slices it outside; a missing key gives null.
     */
    private byte[] getFromMemory(LoadTask loadTask) {
        if (loadTask == null) {
            return null;
        }
        byte[] data;
        synchronized (this.lock) {
            data = this.memoryCache.get(loadTask.key);
        }
        if (data == null) {
            return null;
        }
        return sliceBytes(data, loadTask.segStart, loadTask.segEnd, loadTask.reqStart, loadTask.reqEnd);
    }

    private void notifyListeners(WaveformEvent waveformEvent) {
        // Walks from the newest listener to the oldest; going backwards keeps the indexes valid if
        // a listener removes itself during its callback.
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            Consumer<WaveformEvent> waveformEventConsumer = this.listeners.get(size);
            if (waveformEventConsumer != null) {
                waveformEventConsumer.accept(waveformEvent);
            }
        }
    }

    /**
     * Packs the result into an event and posts delivery to the main thread, so listeners never run
     * on the loader thread.
     */
    private void postResult(final byte[] data, final String path, final long startUs, final long endUs, final long cacheStartUs, final long cacheEndUs) {
        WaveformEvent event = new WaveformEvent();
        event.data = data;
        event.path = path;
        event.startUs = startUs;
        event.endUs = endUs;
        event.cacheStartUs = cacheStartUs;
        event.cacheEndUs = cacheEndUs;
        this.mainHandler.post(() -> dispatchResult(event));
    }

    private String buildSegmentFileName(long startUs, long endUs) {
        return startUs + "-" + endUs + ".waveform";
    }

    /**
     * findCachedRange splits this on the bar to recover start and end, so the format must stay
     * path|start|end.
     */
    private String buildKey(String path, long startUs, long endUs) {
        return path + "|" + startUs + "|" + endUs;
    }

    /**
     * Builds cacheDir/<md5 of path>/<start>-<end>.waveform and creates the directory first, so the
     * caller can write the file straight away.
     */
    private String buildSegmentPath(String path, long startUs, long endUs) {
        String hash = IOUtils.md5Hash(path);
        String segmentFileName = buildSegmentFileName(startUs, endUs);
        String cacheDir = AppUtils.getCacheDir(AppContext.get());
        String separator = File.separator;
        String segmentDir = cacheDir + separator + hash;
        FileUtils.createDir(segmentDir);
        return segmentDir + separator + segmentFileName;
    }

    /**
     * Maps a time span to bytes by proportion: 2,400 bytes covering 0..120,000,000 gives
     * 1,200..1,800 for 60,000,000..90,000,000. Bounds are clamped to the array, equal spans take
     * the whole length, and null means empty data or a reversed range.
     */
    private ByteRange computeByteRange(long totalBytesLength, long fileStart, long fileEnd, long segStart, long segEnd) {
        ByteRange byteRange;
        if (totalBytesLength <= 0) {
            return null;
        }
        if (fileStart == segStart && fileEnd == segEnd) {
            byteRange = new ByteRange();
            byteRange.end = totalBytesLength;
        } else {
            long microDurationLength = fileEnd - fileStart;
            long segParts = (int) ((((segStart - fileStart) * 1.0f) / ((float) microDurationLength)) * totalBytesLength);
            long segPartsEnd = (int) ((((segEnd - fileStart) * 1.0f) / ((float) microDurationLength)) * totalBytesLength);
            if (segParts < 0) {
                segParts = 0;
            }
            if (segPartsEnd > totalBytesLength) {
                segPartsEnd = totalBytesLength;
            }
            if (segParts > segPartsEnd) {
                return null;
            }
            byteRange = new ByteRange();
            byteRange.start = segParts;
            byteRange.end = segPartsEnd;
        }
        return byteRange;
    }

    /**
     * Replaces each task's source path with its segment file path, which generateFromSegments
     * checks for existence.
     */
    private List<LoadTask> prepareTasks(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        List<LoadTask> splitTasks = splitTasks(path, startUs, endUs, cacheStartUs, cacheEndUs);
        for (int i = 0; i < splitTasks.size(); i++) {
            LoadTask task = splitTasks.get(i);
            task.path = buildSegmentPath(path, task.segStart, task.segEnd);
        }
        return splitTasks;
    }

    /**
     * Splits startUs..endUs on minute boundaries as splitIntoSegments does; each task's stored and
     * wanted spans are the same clipped minute, and empty spans are left out.
     */
    private List<LoadTask> splitTasks(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        int i;
        ArrayList<LoadTask> arrayList = new ArrayList();
        int startIndex = (int) (startUs / 60000000);
        int endIndex = (int) ((endUs / 60000000) + (endUs % 60000000 == 0 ? 0 : 1));
        i = startIndex;
        while (i < endIndex) {
            long segEnd;
            LoadTask loadTask = new LoadTask();
            long segStart = Math.max(startUs, i * 60000000L);
            loadTask.segStart = segStart;
            segEnd = (i + 1) * 60000000L;
            long endMin = Math.min(segEnd, endUs);
            loadTask.segEnd = endMin;
            loadTask.reqStart = loadTask.segStart;
            loadTask.reqEnd = endMin;
            if (loadTask.reqStart != loadTask.reqEnd) {
                arrayList.add(loadTask);
            }
            i++;
        }
        return arrayList;
    }

    private boolean isTooLong(long startUs, long endUs) {
        return endUs - startUs >= MAX_DURATION_US;
    }

    private void dispatchResult(WaveformEvent waveformEvent) {
        notifyListeners(waveformEvent);
    }

    /**
     * Runs on the executor. A key that already has a flag is skipped, so a second request for a
     * running load does nothing. On failure the flag and placeholder are removed so a later
     * getWaveform starts over; on success the data replaces the placeholder before the flag is
     * cleared.
     */
    private void loadWaveform(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        String key = buildKey(path, startUs, endUs);
        if (this.loadingFlags.containsKey(key)) {
            return;
        }
        new StringBuilder().append("loadWaveformData key = ").append(key);
        this.loadingFlags.put(key, false);
        long currentTimeMillis = System.currentTimeMillis();
        WaveformResult result = loadFromFile(path, startUs, endUs, cacheStartUs, cacheEndUs);
        if (result == null || result.data == null) {
            result = buildWaveform(path, startUs, endUs, cacheStartUs, cacheEndUs);
            if (result == null || result.data == null) {
                this.loadingFlags.remove(key);
                synchronized (this.lock) {
                    this.memoryCache.remove(key);
                }
                new StringBuilder().append("loadWaveformData failed key = ").append(key);
                return;
            }
        }
        synchronized (this.lock) {
            this.memoryCache.put(key, result.data);
            postResult(result.data, path, startUs, endUs, cacheStartUs, cacheEndUs);
        }
        this.loadingFlags.remove(key);
        new StringBuilder().append("loadWaveformData success key = ").append(key);
        new StringBuilder().append("time = ").append(System.currentTimeMillis() - currentTimeMillis);
    }

    public void removeListener(Consumer<WaveformEvent> waveformEventConsumer) {
        if (waveformEventConsumer != null) {
            this.listeners.remove(waveformEventConsumer);
        }
    }

    public void addListener(Consumer<WaveformEvent> waveformEventConsumer) {
        if (waveformEventConsumer != null) {
            this.listeners.add(waveformEventConsumer);
        }
    }

    /**
     * Only a running load (flag FALSE) is marked; a request still queued on the executor has no
     * flag yet and is not affected. Removing the memory entry makes the next getWaveform for the
     * range a miss.
     */
    public void cancelLoad(String path, long startUs, long endUs) {
        String buildKey = buildKey(path, startUs, endUs);
        // A synchronizedMap uses itself as its mutex, so this block makes the check and the update
        // one step against other map calls.
        synchronized (this.loadingFlags) {
            if (this.loadingFlags.containsKey(buildKey)) {
                Boolean cancelled = this.loadingFlags.get(buildKey);
                if (cancelled != null && !cancelled) {
                    this.loadingFlags.put(buildKey, true);
                    synchronized (this.lock) {
                        this.memoryCache.remove(buildKey);
                    }
                }
            }
        }
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Returns the cached bytes, an empty array while a load for the key is pending, or null when
     * the range is three hours or longer or a load was just queued. Example: the first call for a
     * range returns null and queues a load, a repeat before it finishes returns the empty
     * placeholder, and one after success returns the data.
     */
    public byte[] getWaveform(String path, long startUs, long endUs, long cacheStartUs, long cacheEndUs) {
        if (isTooLong(startUs, endUs)) {
            return null;
        }
        String key = buildKey(path, startUs, endUs);
        if (this.lruMap == null) {
            // Reads the LruCache's backing map so that keys can be checked without touching the LRU order.
            try {
                Class<?> superclass = this.memoryCache.getClass().getSuperclass();
                if (superclass != null) {
                    Field declaredField = superclass.getDeclaredField("map");
                    declaredField.setAccessible(true);
                    this.lruMap = (LinkedHashMap) declaredField.get(this.memoryCache);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        synchronized (this.lock) {
            if (this.lruMap != null && this.lruMap.containsKey(key)) {
                return this.memoryCache.get(key);
            }
        }
        // The empty placeholder marks the key as requested so repeat calls do not queue another
        // load, and it costs nothing against the size limit.
        synchronized (this.lock) {
            this.memoryCache.put(key, new byte[0]);
        }
        loadAsync(path, startUs, endUs, cacheStartUs, cacheEndUs);
        return null;
    }

    /**
     * Sizes entries by byte length, so the cache limit is a byte budget.
     */
    static class ByteArrayLruCache extends LruCache<String, byte[]> {
        ByteArrayLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, byte[] value) {
            return value == null ? 0 : value.length;
        }
    }

    /**
     * Byte offsets with start inclusive and end exclusive.
     */
    private static class ByteRange {
        public long end;
        public long start;

        private ByteRange() {
        }
    }

    /**
     * Stored span (segStart..segEnd) of the bytes at path or under key, and the wanted span
     * (reqStart..reqEnd) to cut from them.
     */
    private static class LoadTask {
        public long segStart;
        public long segEnd;
        public String path;
        public String key;
        public long reqStart;
        public long reqEnd;

        private LoadTask() {
        }
    }

    /**
     * One per-minute piece to write: its time span, file path and byte offsets into the source
     * array.
     */
    private static class Segment {
        public long startUs;
        public long endUs;
        public String filePath;
        public int byteStart;
        public int byteEnd;

        private Segment() {
        }
    }

    private static class WaveformResult {
        public byte[] data;
        public boolean pending;

        private WaveformResult() {
        }
    }
}

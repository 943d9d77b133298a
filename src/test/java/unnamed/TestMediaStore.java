/*
 * Acts as a content provider that stands in for MediaStore in the editor's tests. Its add methods
 * write a real file, register its tracks and metadata with Robolectric's extractor,
 * metadata-retriever and player shadows, and append a row to an in-memory table for the right
 * MediaStore Uri. install() attaches the provider and registers it under the MediaStore authority,
 * so queries on those Uris reach query(), which returns each table newest first. Static helpers
 * reset the editor's singletons and shared guards before a test, advance the main looper and real
 * time so background loaders can finish, replay a finger gesture, and list the player's clips.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media in the editor's tests: files written to disk, known to the platform's media
 * classes (extractor, metadata retriever, player) and listed by MediaStore, as a phone's gallery is.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Rows for each content Uri, in the order they were added; each row maps a column name to its
     * value.
     */
    private final Map<Uri, List<Map<String, Object>>> tables = new HashMap<>();

    /** Forgets the editor's singletons (project, player, gallery, undo) that an earlier test filled. */
    public static void resetEditor() {
        // Each listed class keeps its singleton in a static field named instance; setting it to
        // null makes the next getInstance build a new one.
        for (Class<?> type : new Class<?>[]{ClipManager.class, AudioClipManager.class, PipClipManager.class, EffectClipManager.class,
                GraphicsManager.class, BackForwardManager.class, VideoPlaybackController.class, MediaLoaderManager.class,
                TempClipCache.class, FileUtilsBridge.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // the menu's double-tap guard keeps the last tap's time, and each test's clock starts again
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(ClickThrottle.class, "lastClicks")).clear();
        // an event queued for the main thread as an earlier test ended went with that test's looper
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(
                org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
    }

    /** Lets the main thread and the loaders' background threads run until done holds (at most 5 s). */
    public static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each try advances the fake clock by 50 ms and sleeps 10 ms of real time for background
        // threads; after 100 tries it returns even if done is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A finger on the view's child at index, held for holdMs, moved by dx, then lifted. */
    public static void touch(android.view.ViewGroup parent, int index, long holdMs, float dx) throws InterruptedException {
        android.view.View child = parent.getChildAt(index);
        // The touch point is a quarter of the way across the child and halfway down.
        float x = child.getLeft() + child.getWidth() / 4f;
        float y = child.getTop() + child.getHeight() / 2f;
        // Event times are counted from the current uptime, which is the fake clock Robolectric
        // advances.
        long t = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        // Ten evenly spaced moves, skipped when dx is 0; for dx 100 they reach x+10 up to x+100 at
        // 20 ms steps after the hold.
        for (int step = 1; dx != 0 && step <= 10; step++) {
            parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs + step * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The lift comes 300 ms after the hold ended, at the full offset.
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs + 300, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Lets the main thread and background work run for about half a second. */
    public static void idle() throws InterruptedException {
        // Ten rounds of 50 ms fake time and 10 ms real sleep give 500 ms on the looper.
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The file names of the clips the preview player holds, in its order. */
    public static List<String> playerClips() {
        // Reaches the controller's player field and then the clips list in that player's shadow.
        Object player = org.robolectric.util.ReflectionHelpers.getField(VideoPlaybackController.getInstance(), "player");
        List<?> clips = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(player), "clips");
        List<String> names = new ArrayList<>();
        for (Object clip : clips) {
            com.jalralin.instashot.player.VideoClipProperty property = org.robolectric.util.ReflectionHelpers.getField(clip, "property");
            // Only the file name of each clip's path is kept, so tests compare names, not
            // directories.
            names.add(new File(property.path).getName());
        }
        return names;
    }

    /**
     * attachInfo sets the provider's authority and calls onCreate; registering it with
     * ShadowContentResolver sends every MediaStore query to this store.
     */
    public static TestMediaStore install() {
        TestMediaStore store = new TestMediaStore();
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        store.attachInfo(org.robolectric.RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** A video file (video and audio tracks) of the given size and length, listed in the gallery. */
    public File addVideo(File dir, String name, int width, int height, long durationUs) throws IOException {
        File file = write(dir, name);
        // The extractor and metadata shadows look up media by this path-based source, so both
        // tracks are registered under it.
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
        video.setLong(MediaFormat.KEY_DURATION, durationUs);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The track gets a 1024-byte sample so the extractor has data to read.
        ShadowMediaExtractor.addTrack(source, video, new byte[1024]);
        addAudioTrack(source, durationUs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // Width and height are put on the row returned by row(), which is already in the table, so
        // the later puts show in queries.
        Map<String, Object> row = row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, durationUs);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        return file;
    }

    /** An audio file of the given length, listed in the gallery's music. */
    public File addAudio(File dir, String name, long durationUs) throws IOException {
        File file = write(dir, name);
        addAudioTrack(DataSource.toDataSource(file.getPath()), durationUs);
        // the picker's preview plays the file by its Uri
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0));
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, durationUs);
        return file;
    }

    /** A photo (a PNG of the given size), listed in the gallery's images. */
    public File addImage(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a real PNG with the desktop ImageIO, so the image decodes to the given size.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        // Photos have no duration, so 0 is stored; the MIME type set below replaces the video type
        // that row() chose.
        Map<String, Object> row = row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, 0);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        return file;
    }

    private static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes make the file exist with a nonzero size, which the row's size column
            // reports.
            out.write(new byte[4096]);
        }
        return file;
    }

    private static void addAudioTrack(DataSource source, long durationUs) {
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(source, audio, new byte[1024]);
        // Metadata and player durations are in milliseconds, so the microsecond length is divided
        // by 1000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationUs / 1000));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0));
    }

    /**
     * Appends a row to the Uri's table and returns it for further columns; _ID is the row's
     * position from 1, so the third row gets 3.
     */
    private Map<String, Object> row(Uri table, File file, long durationUs) {
        List<Map<String, Object>> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, (long) rows.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.TITLE, file.getName());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        // Adding the row's index to the modified time makes each later file count as newer even
        // when files were written in the same second; the third row gets +2.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000 + rows.size());
        row.put(MediaStore.MediaColumns.DURATION, durationUs / 1000);
        // A table whose path contains "audio" gets audio/mp4, and every other table gets
        // video/mp4.
        row.put(MediaStore.MediaColumns.MIME_TYPE, table.getPath().contains("audio") ? "audio/mp4" : "video/mp4");
        rows.add(row);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Tables are matched by the exact Uri; an unknown Uri gives an empty cursor, and
        // selection, its arguments and sortOrder are not applied.
        List<Map<String, Object>> rows = tables.getOrDefault(uri, new ArrayList<>());
        if (projection == null) {
            // A null projection means every column of the first row, or only _ID when the table is
            // empty.
            projection = rows.isEmpty() ? new String[]{MediaStore.MediaColumns._ID} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // newest first, as the gallery sorts
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // A column the row lacks is added as null.
                values[c] = rows.get(i).get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The store is changed only by the add methods; insert, delete and update through the resolver
     * change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

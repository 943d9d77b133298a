/*
 * Produces the bitmap an animated sticker shows at its item's current time. getFrame picks the
 * mode from the path list. A .json first path is drawn through a LottieDrawable, loaded once and
 * rendered into one reused bitmap at a progress taken from the elapsed time. Otherwise the frame
 * index is the elapsed time divided by FRAME_DURATION_US and wrapped by the path count, and
 * decoded pictures sit in an LRU cache bounded by bytes. getSize caches the frame size. release
 * drops the bitmaps and the drawable so later calls rebuild them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.LruCache;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * The frames of an animated sticker (EmojiItem): the frame shown follows the item's current time
 * on the timeline. Its paths are either picture files played in turn at FRAME_DURATION_US each,
 * a single picture, or one Lottie json animation played over its own duration, looping.
 */
public class AnimationHelper {

    /** How long each picture of a picture sequence shows, microseconds (10 frames a second). */
    public static final long FRAME_DURATION_US = 100_000L;

    /**
     * The application context taken in the constructor; it is used only to open content streams.
     */
    private final Context context;
    private final EmojiItem item;
    /**
     * The budget is 8 MiB of pixel memory, since sizeOf counts each bitmap's allocation bytes. For
     * example, a 200x200 ARGB_8888 frame takes 160,000 bytes, so about 52 such frames fit.
     */
    private final LruCache<String, Bitmap> frames = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getAllocationByteCount();
        }
    };
    private LottieDrawable lottieDrawable;
    private Bitmap lottieBitmap;
    private CellSize size;

    public AnimationHelper(Context context, EmojiItem item) {
        this.context = context.getApplicationContext();
        this.item = item;
    }

    private List<String> paths() {
        return item.getPaths();
    }

    /**
     * Absolute paths become file URIs, other strings are parsed as URIs as given, and null stays
     * null.
     */
    private static Uri toUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    /**
     * A null path is raised as FileNotFoundException, so callers' catch blocks treat it like a
     * missing file.
     */
    private InputStream open(String path) throws java.io.IOException {
        Uri uri = toUri(path);
        if (uri == null) {
            throw new java.io.FileNotFoundException(String.valueOf(path));
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private boolean isLottie() {
        List<String> paths = paths();
        // Only the first path's suffix decides; a .json first path makes the whole list play as
        // one Lottie animation.
        return paths != null && !paths.isEmpty() && paths.get(0).endsWith(".json");
    }

    private LottieDrawable lottie() {
        if (lottieDrawable == null) {
            // get(0) relies on a non-empty list; both callers reach here only after isLottie,
            // which requires one.
            String path = paths().get(0);
            try (InputStream in = open(path)) {
                LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(in, path);
                LottieComposition composition = result.getValue();
                if (composition != null) {
                    LottieDrawable drawable = new LottieDrawable();
                    drawable.setComposition(composition);
                    lottieDrawable = drawable;
                }
            } catch (Exception e) {
                FileLogger.log("AnimationHelper", "lottie load failed: " + e);
            }
        }
        return lottieDrawable;
    }

    /** Size of the sticker's frames in pixels, or null when nothing can be read. */
    public CellSize getSize() {
        // Only a found size is cached; a failed lookup returns null and is retried on the next
        // call.
        if (size != null) {
            return size;
        }
        List<String> paths = paths();
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        if (isLottie()) {
            LottieDrawable drawable = lottie();
            if (drawable != null && drawable.getComposition() != null) {
                size = new CellSize(drawable.getComposition().getBounds().width(),
                        drawable.getComposition().getBounds().height());
            }
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the picture header; no pixels are allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(paths.get(0))) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        // An undecodable stream leaves non-positive dimensions, and size then stays null.
        if (options.outWidth > 0 && options.outHeight > 0) {
            size = new CellSize(options.outWidth, options.outHeight);
        }
        return size;
    }

    private long elapsedUs() {
        // Clamped at 0 so a time before the start gives the first frame, not a negative index from
        // the modulo.
        return Math.max(0L, item.getCurrentTimeValue() - item.getStartTime());
    }

    /** The frame for the item's current time, or null when it cannot be decoded. */
    public Bitmap getFrame() {
        List<String> paths = paths();
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        if (isLottie()) {
            return lottieFrame();
        }
        // For example, 350,000 µs elapsed with 3 paths gives 350,000/100,000 = 3 and 3 % 3 = 0, so
        // the first picture shows again.
        int index = (int) ((elapsedUs() / FRAME_DURATION_US) % paths.size());
        String path = paths.get(index);
        Bitmap bitmap = frames.get(path);
        // A recycled cached bitmap is decoded again and replaces its entry.
        if (bitmap == null || bitmap.isRecycled()) {
            try (InputStream in = open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
            if (bitmap != null) {
                frames.put(path, bitmap);
            }
        }
        return bitmap;
    }

    private Bitmap lottieFrame() {
        LottieDrawable drawable = lottie();
        CellSize frameSize = getSize();
        if (drawable == null || frameSize == null || frameSize.isEmpty()) {
            return null;
        }
        if (lottieBitmap == null || lottieBitmap.isRecycled()) {
            // One bitmap serves every frame; it is made at getSize's size on first use or after
            // recycling.
            lottieBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The composition's duration is in milliseconds, so times 1000 matches elapsedUs. For
        // example, 2,000 ms at 2,500,000 µs elapsed: 2,500,000 % 2,000,000 = 500,000, giving
        // progress 0.25.
        float durationUs = drawable.getComposition().getDuration() * 1000f;
        float progress = durationUs > 0 ? (elapsedUs() % (long) durationUs) / durationUs : 0f;
        drawable.setProgress(progress);
        // The same bitmap is drawn over each time, so clearing it keeps the last frame from
        // showing through transparent areas.
        lottieBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(lottieBitmap);
        drawable.setBounds(0, 0, frameSize.getWidth(), frameSize.getHeight());
        drawable.draw(canvas);
        return lottieBitmap;
    }

    /** Frees the decoded frames; the next getFrame decodes again. */
    public void release() {
        frames.evictAll();
        if (lottieBitmap != null) {
            lottieBitmap.recycle();
            lottieBitmap = null;
        }
        // The next Lottie frame reloads and reparses the json; the cached size is kept.
        lottieDrawable = null;
    }
}

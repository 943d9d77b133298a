package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The frames of an animated sticker kept as one picture (a sprite sheet) with a JSON index: the
 * index lists each frame's rectangle in the picture ("frames": an array or an object of entries
 * with "frame": {x, y, w, h}, in order) and the frame rate ("fps", "frameRate", or
 * "meta.frameRate"; 25 when absent). A frame is cut out of the picture when asked for.
 */
public class VideoFrameRetriever {
    public static final float DEFAULT_FRAME_RATE = 25f;

    /** Where the sheet and its index are. */
    public static class Config {
        public String jsonPath;
        public String imagePath;
        public FrameProvider frameProvider;
    }

    private final Config config;
    private final List<Rect> frames = new ArrayList<>();
    private float frameRate = DEFAULT_FRAME_RATE;
    private Bitmap sheet;

    public VideoFrameRetriever(Context context, Config config) {
        this.config = config;
        readIndex();
    }

    private void readIndex() {
        if (config.jsonPath == null || config.jsonPath.isEmpty() || !new File(config.jsonPath).isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(config.jsonPath)) {
            byte[] data = new byte[(int) new File(config.jsonPath).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject root = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            float rate = (float) root.optDouble("fps", root.optDouble("frameRate", -1));
            JSONObject meta = root.optJSONObject("meta");
            if (rate <= 0 && meta != null) {
                rate = (float) meta.optDouble("frameRate", meta.optDouble("fps", -1));
            }
            if (rate > 0) {
                frameRate = rate;
            }
            Object list = root.opt("frames");
            if (list instanceof JSONArray) {
                JSONArray array = (JSONArray) list;
                for (int i = 0; i < array.length(); i++) {
                    addFrame(array.optJSONObject(i));
                }
            } else if (list instanceof JSONObject) {
                JSONObject object = (JSONObject) list;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    addFrame(object.optJSONObject(keys.next()));
                }
            }
        } catch (Exception e) {
            FileLogger.error("VideoFrameRetriever", "bad sprite index " + config.jsonPath, e);
        }
    }

    private void addFrame(JSONObject entry) {
        if (entry == null) {
            return;
        }
        JSONObject frame = entry.optJSONObject("frame");
        if (frame == null) {
            frame = entry;
        }
        int x = frame.optInt("x");
        int y = frame.optInt("y");
        int w = frame.optInt("w");
        int h = frame.optInt("h");
        if (w > 0 && h > 0) {
            frames.add(new Rect(x, y, x + w, y + h));
        }
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** Frame index cut out of the sheet, or null (bad index, or the sheet cannot be read). */
    public synchronized Bitmap getFrame(int index) {
        if (index < 0 || index >= frames.size()) {
            return null;
        }
        if (sheet == null || sheet.isRecycled()) {
            if (config.imagePath == null || config.imagePath.isEmpty()) {
                return null;
            }
            sheet = BitmapFactory.decodeFile(config.imagePath);
            if (sheet == null) {
                return null;
            }
        }
        Rect r = frames.get(index);
        Rect clipped = new Rect(r);
        if (!clipped.intersect(0, 0, sheet.getWidth(), sheet.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(sheet, clipped.left, clipped.top, clipped.width(), clipped.height());
    }

    public synchronized void release() {
        if (sheet != null) {
            sheet.recycle();
            sheet = null;
        }
    }
}

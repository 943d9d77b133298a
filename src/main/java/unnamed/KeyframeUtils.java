package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keyframes of an overlay item: each holds the item's transform at a time, keyed by that time
 * relative to the item's start. Between two keyframes the transform is interpolated.
 */
public final class KeyframeUtils {

    /**
     * A keyframe this close to a time counts as being at it, so a tap on its marker finds it.
     */
    public static final long KEYFRAME_RANGE_US = TimeUnit.MILLISECONDS.toMicros(100);

    private KeyframeUtils() {
    }

    /**
     * The timeline time of the keyframe.
     */
    public static long getKeyframeTime(GraphicItem item, MetadataContainer keyframe) {
        return item.getStartTime() + keyframe.getTimestamp();
    }

    /**
     * The keyframes within KEYFRAME_RANGE_US of the timeline time, nearest first.
     */
    public static List<MetadataContainer> findKeyframes(long time, GraphicItem item) {
        List<MetadataContainer> found = new ArrayList<>();
        for (MetadataContainer keyframe : item.getKeyframes().values()) {
            if (Math.abs(getKeyframeTime(item, keyframe) - time) <= KEYFRAME_RANGE_US) {
                found.add(keyframe);
            }
        }
        found.sort((a, b) -> Long.compare(Math.abs(getKeyframeTime(item, a) - time),
                Math.abs(getKeyframeTime(item, b) - time)));
        return found;
    }

    /**
     * Copies every value of source into target.
     */
    public static void mergeParams(Map<String, Object> target, Map<String, Object> source) {
        if (target != null && source != null) {
            target.putAll(source);
        }
    }

    /**
     * The item's parameters at the timeline time: those of the keyframe before it blended with
     * those of the keyframe after it by how far the time lies between them. Before the first
     * keyframe the first one's apply, after the last the last one's. Null without keyframes.
     */
    public static Map<String, Object> calculateKeyframeParams(long time, GraphicItem item) {
        Map<Long, MetadataContainer> keyframes = item.getKeyframes();
        if (keyframes.isEmpty()) {
            return null;
        }
        long key = time - item.getStartTime();
        MetadataContainer before = null;
        MetadataContainer after = null;
        for (MetadataContainer keyframe : keyframes.values()) {
            if (keyframe.getTimestamp() <= key) {
                before = keyframe;
            } else if (after == null) {
                after = keyframe;
            }
        }
        if (before == null) {
            return new HashMap<>(after.getParams());
        }
        if (after == null) {
            return new HashMap<>(before.getParams());
        }
        float fraction = (float) (key - before.getTimestamp()) / (after.getTimestamp() - before.getTimestamp());
        return interpolate(before.getParams(), after.getParams(), fraction);
    }

    private static Map<String, Object> interpolate(Map<String, Object> from, Map<String, Object> to, float fraction) {
        Map<String, Object> result = new HashMap<>(from);
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            String key = entry.getKey();
            Object start = entry.getValue();
            Object end = to.get(key);
            if (start instanceof Number && end instanceof Number) {
                float a = ((Number) start).floatValue();
                float b = ((Number) end).floatValue();
                result.put(key, a + (b - a) * fraction);
            } else if (start != null && end != null && !(start instanceof Boolean)) {
                float[] a = ExtraPropsUtils.getFloatArray(from, key);
                float[] b = ExtraPropsUtils.getFloatArray(to, key);
                if (a != null && b != null && a.length == b.length) {
                    float[] mixed = new float[a.length];
                    for (int i = 0; i < a.length; i++) {
                        mixed[i] = a[i] + (b[i] - a[i]) * fraction;
                    }
                    result.put(key, mixed);
                }
            }
        }
        return result;
    }

    /**
     * Moves each keyframe's position to a canvas of width x height, from the canvas size stored
     * with it, so that the item keeps its place relative to the canvas.
     */
    public static void resizeKeyframes(GraphicItem item, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        for (MetadataContainer keyframe : item.getKeyframes().values()) {
            Map<String, Object> params = keyframe.getParams();
            if (params == null) {
                continue;
            }
            float oldWidth = ExtraPropsUtils.getFloat(params, "layout_width");
            float oldHeight = ExtraPropsUtils.getFloat(params, "layout_height");
            if (oldWidth > 0 && oldHeight > 0 && (oldWidth != width || oldHeight != height)) {
                scalePoint(params, "center", width / oldWidth, height / oldHeight);
                scalePoint(params, "translate", width / oldWidth, height / oldHeight);
            }
            ExtraPropsUtils.putFloat(params, "layout_width", width);
            ExtraPropsUtils.putFloat(params, "layout_height", height);
        }
    }

    private static void scalePoint(Map<String, Object> params, String key, float sx, float sy) {
        float[] point = ExtraPropsUtils.getFloatArray(params, key);
        if (point != null && point.length >= 2) {
            point[0] *= sx;
            point[1] *= sy;
            ExtraPropsUtils.putFloatArray(params, key, point);
        }
    }
}

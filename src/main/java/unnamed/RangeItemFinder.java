package unnamed;

import android.content.Context;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds what lies over a stretch of the timeline (the transition preview shows it over the clip
 * pair): picture-in-picture clips and the items (texts, stickers) whose time overlaps start..end.
 */
public class RangeItemFinder {

    /** A picture-in-picture clip in the range. */
    public static class ClipEntry {
        public final PipClip item;

        ClipEntry(PipClip item) {
            this.item = item;
        }
    }

    /** An item drawn over the range. */
    public static class DrawEntry {
        public final GraphicItem item;

        DrawEntry(GraphicItem item) {
            this.item = item;
        }
    }

    private final Context context;

    public RangeItemFinder(Context context) {
        this.context = context.getApplicationContext();
    }

    private static boolean overlaps(long itemStart, long itemEnd, long start, long end) {
        return itemStart <= end && itemEnd >= start;
    }

    public List<ClipEntry> findClipItems(long startUs, long endUs) {
        List<ClipEntry> result = new ArrayList<>();
        PipClipManager pips = PipClipManager.getInstance(context);
        for (int i = 0; i < pips.getCount(); i++) {
            PipClip pip = pips.get(i);
            if (pip != null && overlaps(pip.getStartTime(), pip.getEndTime(), startUs, endUs)) {
                result.add(new ClipEntry(pip));
            }
        }
        return result;
    }

    public List<DrawEntry> findDrawItems(long startUs, long endUs) {
        List<DrawEntry> result = new ArrayList<>();
        for (GraphicItem item : GraphicsManager.getInstance(context).getItems()) {
            if (item != null && overlaps(item.getStartTime(), item.getEndTime(), startUs, endUs)) {
                result.add(new DrawEntry(item));
            }
        }
        return result;
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Rect;

import com.jalralin.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of the items of a track row: where each item sits after the one before it, and where the
 * row's item edges fall on screen.
 */
public final class TrackClipHelper {

    private TrackClipHelper() {
    }

    /**
     * Keeps a moved item from overlapping its neighbours: it starts no earlier than the item before
     * it ends, and is shortened to end where the item after it starts.
     */
    public static void adjustAdjacentItems(TimelineItem previous, TimelineItem item, TimelineItem next) {
        if (item == null) {
            return;
        }
        if (previous != null && item.getStartTime() < previous.getEndTime()) {
            item.setStartTime(previous.getEndTime());
        }
        if (next != null && item.getEndTime() > next.getStartTime()) {
            long room = next.getStartTime() - item.getStartTime();
            if (room >= ConversionTimeProvider.MIN_DURATION_US) {
                item.setDuration(room);
            }
        }
    }

    /**
     * The item's cell in its row: left is the gap after the item before it (or after the row's
     * start for the first), right adds the item's width, bottom the row height.
     */
    public static void calculateItemRect(TimelineItem previous, TimelineItem item, TimelineItem next, Rect rect,
                                         int column, int height, long currentUs) {
        long gapStart = previous != null ? previous.getEndTime() : 0;
        int gap = Math.round(CellItemHelper.timestampUsConvertOffset(Math.max(0, item.getStartTime() - gapStart)));
        int width = Math.round(CellItemHelper.timestampUsConvertOffset(item.getDuration()));
        rect.set(gap, 0, gap + width, height);
    }

    /**
     * The x of each item's start and end within a view of visibleWidth whose middle is at
     * currentUs.
     */
    public static float[] calculateTickPositions(Context context, List<TimelineItem> items, float visibleWidth,
                                                 int height, long currentUs) {
        List<Float> ticks = new ArrayList<>();
        if (items != null) {
            float center = visibleWidth / 2;
            for (TimelineItem item : items) {
                float start = center + CellItemHelper.timestampUsConvertOffset(item.getStartTime() - currentUs);
                float end = center + CellItemHelper.timestampUsConvertOffset(item.getEndTime() - currentUs);
                if (start >= 0 && start <= visibleWidth) {
                    ticks.add(start);
                }
                if (end >= 0 && end <= visibleWidth) {
                    ticks.add(end);
                }
            }
        }
        float[] result = new float[ticks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ticks.get(i);
        }
        return result;
    }
}

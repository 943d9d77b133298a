package unnamed;

import com.jalralin.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture-in-picture clip's trimmed range into thumbnail cells for the pip track (one cell
 * per Dimens.getCellWidth() of timeline, the first and last cell partial). CellBuilderFactory keeps
 * one builder per clip; CellInfoLoader asks it for the cells again as the clip is trimmed.
 */
public class CellBuilder {
    private final List<ThumbnailItem> cells = new ArrayList<>();

    /** The cells of the last build (a copy). */
    public synchronized List<ThumbnailItem> getCellList() {
        return new ArrayList<>(cells);
    }

    /** The cells covering clip's trimmed range [startTime, endTime) of its source. */
    public List<ThumbnailItem> createCellList(VideoClip clip) {
        List<ThumbnailItem> result = new ArrayList<>();
        if (clip == null) {
            return result;
        }
        float speed = clip.getSpeed() > 0 ? clip.getSpeed() : 1f;
        long cellDurationUs = CellItemHelper.getPerBitmapWidthConvertTimestamp();
        if (cellDurationUs <= 0) {
            return result;
        }
        // Positions in cells of timeline time (source time divided by speed).
        float start = (clip.getStartTime() / speed) / cellDurationUs;
        float end = (clip.getEndTime() / speed) / cellDurationUs;
        if (end <= start) {
            return result;
        }
        if (start - Math.floor(start) != 0) {
            result.add(buildCell(clip, start, start, end, cellDurationUs, speed));
        }
        for (float pos = (float) Math.ceil(start); pos < end; pos += 1f) {
            result.add(buildCell(clip, pos, start, end, cellDurationUs, speed));
        }
        return result;
    }

    private ThumbnailItem buildCell(VideoClip clip, float pos, float start, float end, long cellDurationUs, float speed) {
        float startRatio = Math.abs(pos - start) <= 0.001f ? (float) (pos - Math.floor(pos)) : 0f;
        float endRatio = Math.floor(end) > Math.floor(pos) ? 1f : (float) (end - Math.floor(end));
        ThumbnailItem item = new ThumbnailItem();
        item.setPath(clip.getPath());
        item.setImage(clip.isImage());
        item.setSourceTimeUs(clip.isImage() ? 0 : (long) (Math.floor(pos) * cellDurationUs * speed));
        item.setStartRatio(startRatio);
        item.setEndRatio(endRatio);
        item.setWidth(Math.round(CellItemHelper.calculateCellWidthByRatio(startRatio, endRatio)));
        item.setHeight(Math.round(Dimens.getCellWidth()));
        return item;
    }

    /** Takes list as the current cells (an empty list keeps the last ones) and returns them. */
    public synchronized List<ThumbnailItem> updateCellList(List<ThumbnailItem> list) {
        if (list != null && !list.isEmpty()) {
            cells.clear();
            cells.addAll(list);
        }
        return new ArrayList<>(cells);
    }
}

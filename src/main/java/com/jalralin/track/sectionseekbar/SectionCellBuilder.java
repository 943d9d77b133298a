/*
 * Turns a clip's trimmed range into thumbnail cells, each covering the time that one cell width
 * stands for on the strip, with partial cells where the range starts or ends mid-cell. Clip times
 * are speed-adjusted and then turned into cell positions. toDuration converts pixels to time with
 * the scale given at construction. getCells rebuilds on every call and refills the same list
 * instance.
 */
package com.jalralin.track.sectionseekbar;

import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CellRange;
import unnamed.Dimens;
import unnamed.FileLogger;
import unnamed.ThumbnailItem;
import unnamed.VideoItem;

class SectionCellBuilder {
    private VideoItem clip;
    private long duration;
    private float pixelsPerUnit;
    private List<ThumbnailItem> cells;
    private CellRange cellInfo;

    public SectionCellBuilder(VideoItem item, long duration, float pixelsPerUnit) {
        this.clip = item;
        this.duration = duration;
        this.pixelsPerUnit = pixelsPerUnit;
    }

    /**
     * Positions are in cell units, meaning time divided by the time one cell width covers; the end
     * is pulled in by half the transition duration.
     */
    private CellRange computeInfo(VideoItem clip) {
        CellRange info = new CellRange();
        /*
        * 拿到帧的真实时长
        * */
        long displayFrameDuration = getFrameDuration();
        float frameCount = CellItemHelper.calculateCellCount(SpeedUtils.applySpeed(clip.getDuration(), clip.getSpeed()));
        long start  = SpeedUtils.applySpeed(clip.getStartTime(), clip.getSpeed());
        long trimEnd = SpeedUtils.applySpeed(clip.getEndTime(), clip.getSpeed());
        float endPoint = (trimEnd - clip.getTransition().getDuration() / 2.0F) / displayFrameDuration;

        info.frameCount = frameCount;
        info.startPosition = start / (float) displayFrameDuration;
        info.endPosition = endPoint;
        info.frameDuration = displayFrameDuration;
        return info;
    }

    /**
     * us is the source time at the cell's whole-number start, with speed applied back. The start
     * ratio is pos's fractional part only for the first cell. The end ratio is 1 for any cell
     * before the last whole index and otherwise the end's fractional part. Start 2.4 and end 5.7
     * give cells 2.4, 3, 4 and 5, where 2.4 has start ratio 0.4 and 5 has end ratio 0.7.
     */
    private ThumbnailItem buildCell(VideoItem clip, float pos, float start, float endPoint, long frameDuration) {
        long us = (long) (Math.floor(pos) * frameDuration * clip.getSpeed());
        float leftRatio = (float) (endPoint - Math.floor(endPoint));
        float rightRatio = 0;
        if (Math.abs(pos - start) <= 0.001f) {
            rightRatio = (float) (pos - Math.floor(pos));
        }
        if (Math.floor(endPoint) > Math.floor(pos)) {
            leftRatio = 1.0f;
        }
        return (new ThumbnailItem())
                .setPath(clip.getPath()).setImage(clip.isImage()).setSourceTimeUs(us)
                .setTimestamp(us)
                .setHeight(Math.round(Dimens.getCellWidth()))
                .setWidth(Math.round(CellItemHelper.calculateCellWidthByRatio(rightRatio, leftRatio)))
                .setStartRatio(rightRatio)
                .setEndRatio(leftRatio)
                .setLabel(String.format("%d", (int) Math.floor(pos)));
    }

    private long getFrameDuration() {
        return toDuration(Dimens.getCellWidth());
    }

    private void fillCells(VideoItem clip, CellRange cellInfo) {
        if (cells == null) {
            cells = new ArrayList<>();
        } else {
            cells.clear();
        }
        if (cellInfo.frameCount <= 0) {
            return;
        }
        float startPos = cellInfo.startPosition;
        float endPos = cellInfo.endPosition;
        if (cellInfo.frameCount <= 0) {
            FileLogger.log("CellBuilder", "retrieve cell failed: frameCount <= 0");
            return;
        }
        // An extra partial cell is added only when the start falls mid-cell; the loop then
        // continues from the next whole index.
        if (startPos - Math.floor(startPos) != 0) {
            cells.add(buildCell(clip, startPos, startPos, endPos, cellInfo.frameDuration));
        }
        for (float i = (float) Math.ceil(startPos); i < endPos; i += 1.0f) {
            cells.add(buildCell(clip, i, startPos, endPos, cellInfo.frameDuration));
        }
    }

    private void updateCells(VideoItem clip) {
        cellInfo = computeInfo(clip);
        fillCells(clip, cellInfo);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Converts pixels to time, so 36 px at 64.8 gives 555,555.
     */
    public long toDuration(float width) {
        return (long) (width * 1000 * 1000 / pixelsPerUnit);
    }

    public List<ThumbnailItem> getCells(VideoItem clip) {
        updateCells(clip);
        return cells;
    }
}

/*
 * Converts between timeline pixel offsets and microseconds using one process-wide scale, pixels
 * rendered per second, and derives cell counts and widths from it. The scale and the cached
 * duration of one cell width are static, so they are shared by all callers. setPerSecondRenderSize
 * and resetPerSecondRenderSize recompute that cached duration, so values read earlier go stale.
 */
package com.jalralin.track.seekbar;

import androidx.annotation.Keep;

import unnamed.Dimens;

@Keep
public class CellItemHelper {
    public final static int ZERO = 0;
    private static float mPerSecondRenderSize;
    private static long mPerBitmapWidthConvertTimestamp;

    static {
        // The scale must be set first, because offsetConvertTimestampUs divides by it when the
        // cached cell duration is computed.
        mPerSecondRenderSize = Dimens.getDefaultRenderSize();
        mPerBitmapWidthConvertTimestamp = offsetConvertTimestampUs(Dimens.getCellWidth());
    }

    private CellItemHelper() {}

    public static float getPerSecondRenderSize() {
        return mPerSecondRenderSize;
    }

    public static void setPerSecondRenderSize(float value) {
        // The argument multiplies the current scale and the result is clamped to the allowed
        // range. At 60 px per second, a value of 2 gives 120 unless that exceeds the maximum.
        mPerSecondRenderSize = Math.min(Dimens.getMaxRenderSize(),
                Math.max(value * mPerSecondRenderSize, Dimens.getMinRenderSize()));
        updatePerBitmapWidthConvertTimestamp();
    }

    public static void resetPerSecondRenderSize() {
        mPerSecondRenderSize = Dimens.getDefaultRenderSize();
        updatePerBitmapWidthConvertTimestamp();
    }

    public static long getPerBitmapWidthConvertTimestamp() {
        return mPerBitmapWidthConvertTimestamp;
    }

    private static void updatePerBitmapWidthConvertTimestamp() {
        mPerBitmapWidthConvertTimestamp = offsetConvertTimestampUs(Dimens.getCellWidth());
    }

    /**
     * 偏移量 转 时间戳
     *
     * @param width 偏移量
     */
    public static long offsetConvertTimestampUs(float width) {
        // Pixels divided by pixels per second, in microseconds: 30 px at 60 px per second gives
        // 500000.
        return (long) (width * 1000 * 1000 / mPerSecondRenderSize);
    }

    /**
     * 时间戳 转 偏移量
     *
     * @param timestampUs 微秒
     */
    public static float timestampUsConvertOffset(long timestampUs) {
        return (timestampUs / 1000.0f / 1000.0f) * mPerSecondRenderSize;
    }

    /**
     * 缩略图的个数 和 时间戳 间隔
     *
     * @param timestampUs 微秒
     */
    public static float calculateThumbnailInterval(long timestampUs) {
        float imageSize = calculateThumbnailSize(timestampUs);
        // Dividing the duration by that count gives the duration of one thumbnail, which matches
        // the cached per-cell duration apart from rounding. A zero duration gives 0 / 0, which is
        // NaN.
        return timestampUs / imageSize;
    }

    /**
     * 缩略图的个数
     * 
     * @param timestampUs 微秒
     */
    public static float calculateThumbnailSize(long timestampUs) {
        float width = (timestampUs / 1000.0f / 1000.0f) * mPerSecondRenderSize;
        return width / Dimens.getCellWidth();
    }

    /**
     * 计算小于精度的cell个数
     *
     * @param timestampUs 微秒
     */
    public static float calculateCellCount(long timestampUs) {
        float perSecondWidth = calculateCellWidth(timestampUs);
        return perSecondWidth / Dimens.getCellWidth();
    }

    /**
     * 计算cell时间戳间隔
     *
     * @param timestampUs 微秒
     */
    public static float calculateCellInterval(long timestampUs) {
        float cells = calculateCellCount(timestampUs);
        return timestampUs / cells;
    }

    /**
     * 计算cell所占空间
     *
     * @param timestampUs 微秒
     */
    public static float calculateCellWidth(long timestampUs) {
        return (timestampUs / 1000.0f / 1000.0f) * mPerSecondRenderSize;
    }

    public static float calculateCellWidth(float start, float end) {
        float cell = start - end;
        // Any difference below one, including every case where end exceeds start, gives that
        // fraction of a cell. Start 0.3 and end 0.8 give half a cell.
        if (cell < 1.0f) {
            return (Dimens.getCellWidth() * Math.abs(cell));
        }

        // Otherwise the width is the part of a cell left before the next whole index after end,
        // and an integral end counts as a full cell.
        if(Math.ceil(end) == end) {
            return Dimens.getCellWidth();
        }

        return (float) (Dimens.getCellWidth() * (Math.ceil(end) - end));
    }

    public static float calculateCellWidthByRatio(float start, float end) {
        return (end - start) * Dimens.getCellWidth();
    }
}

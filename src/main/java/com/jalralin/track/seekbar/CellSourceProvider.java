/*
 * Turns the clips held by a CellSourceFactory into a flat list of timeline cells, and converts
 * between clip timestamps and positions in that list. buildCellList emits a start edge cell, then
 * each clip's cells from buildCellClips (cut by getCellThumbnailRange and createCellClip), then an
 * end edge cell, recording each clip's first and last cell index in ranges. createCellInfo,
 * resolveScrollTarget and computeCellTimestamp map time back and forth, shifting clip starts by
 * half of the previous clip's transition. Cell widths use CellItemHelper's scale at build time, so
 * a list built before a scale change keeps the old widths.
 */
package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.CellCallback;
import unnamed.CellClip;
import unnamed.CellList;
import unnamed.CellSize;
import unnamed.CellSourceFactory;
import unnamed.DensityUtils;
import unnamed.Dimens;
import unnamed.DrawableIds;
import unnamed.Logger;
import unnamed.MediaClip;
import unnamed.VideoClip;

public class CellSourceProvider {
    private final String logTag = "CellSourceProvider";
    private boolean debugEnabled = false;
    private CellSourceFactory clipProvider;

    CellSourceProvider(Context context) {
        // Clips, durations, transitions and offsets are all read through this factory, and
        // callbacks are forwarded to it.
        clipProvider = CellSourceFactory.create(context);
    }

    public void registerCallback(CellCallback callback) {
        Logger.log(logTag, "register callback");
        clipProvider.addCallback(callback);
    }

    // 列表片段
    private List<CellClip> buildCellClips(MediaClip clip, int index, int clipCount, int selectedPosition) {
        List<CellClip> cellList = new ArrayList<>();

        List<Float> positionInfo = getCellThumbnailRange(clip, index, selectedPosition);

        if (null == positionInfo || positionInfo.size() < 4) {
            return cellList;
        }

        float videoTotalCount = positionInfo.get(1) - positionInfo.get(0);
        float videoStartCount = positionInfo.get(2);
        float videoEndCount = positionInfo.get(3);

        if (videoTotalCount <= 0) {
            Logger.log(logTag, "getCellClipInfos failed: thumbnail videoTotalCount <= 0");
            return cellList;
        }

        if (index == -1 || clipCount <= 0) {
            Logger.log(logTag, "getCellClipInfos failed: index == -1");
            return cellList;
        }

        // 第一个切片
        if (videoStartCount - Math.floor(videoStartCount) != 0) {
            CellClip infoItem = createCellClip(clip, index, videoStartCount, videoStartCount, videoEndCount);
            cellList.add(infoItem);
        }

        // An integral start skips the partial cell, and the loop's first cell then sits exactly at
        // the start value, so it still counts as the leading cell.
        for (float i = (float) Math.ceil(videoStartCount); i < videoEndCount; i++) {
            CellClip infoItem = createCellClip(clip, index, i, videoStartCount, videoEndCount);
            cellList.add(infoItem);
        }

        // 调整分割线
        if (clipCount > 1 && index < clipCount - 1) {
            int size = cellList.size();
            CellClip splitItem1 = size > 0 ? cellList.get(size - 1) : null;
            CellClip splitItem2 = size > 1 ? cellList.get(size - 2) : null;
            float minWidth = Dimens.getMinSplitWidth();

            if (null != splitItem1) {
                // A last cell at least as wide as the divider, or one with no cell before it,
                // takes the whole divider width as its spacing.
                if (null == splitItem2 || splitItem1.width >= minWidth) {
                    splitItem1.spacing = minWidth;
                }

                // A narrower last cell gives its full width to the spacing, and the cell before it
                // takes the rest: with divider 4 and last width 3, the spacings are 3 and 1.
                if (splitItem1.width < minWidth && null != splitItem2) {
                    splitItem1.spacing = splitItem1.width;
                    splitItem2.spacing = minWidth - splitItem1.width;
                }
            }

        }

        return cellList;
    }

    // 裁剪时间戳
    private long getCellTimestamp(CellClip cellClip) {
        // Placeholders count as time 0. createCellClip multiplies by speed, so dividing by speed
        // here undoes that: timestamp 1000000 at speed 2 gives 500000.
        if (cellClip == null || cellClip.isPlaceholder()) {
            return 0;
        }

        // 转换速率
        return (long) (cellClip.timestamp / cellClip.speed);
    }


    // 重新设置索引
    private void reindexCells(List<CellClip> cells) {
        // 重新设置index
        int index = 0;
        // Each cell's index becomes its position in the flat list; createCellInfo reports that
        // position back as cellIndex.
        for (CellClip cell : cells) {
            cell.index = index++;
        }
    }

    private long getAdjustedTimestamp(int clipIndex, long timestampUs) {
        // When a previous clip is returned, half of its transition is removed, reversing the shift
        // that computeCellTimestamp adds: a 1000000 us transition takes off 500000.
        VideoClip lastClip = clipProvider.getClip(clipIndex - 1);

        if (lastClip != null) {
            return (long) (timestampUs - (lastClip.getTransition().getDuration() / 2.0));
        }

        return timestampUs;
    }

    //创建分片信息
    public CellClip createCellClip(MediaClip clip, int parentIndex, float frameIndex, float videoStartCount, float videoEndCount) {
        // 开始时间
        long startTimeUs = (long) ((CellItemHelper.getPerBitmapWidthConvertTimestamp() * Math.floor(frameIndex)) * clip.getSpeed());
        // 包含多少片段时间
        long timestamp = (long) (CellItemHelper.getPerBitmapWidthConvertTimestamp() * (frameIndex - videoStartCount) * clip.getSpeed());

        // Both times scale with clip speed. With 500000 us per cell, speed 1, start 2.4 and frame
        // index 3, startTimeUs is 1500000, the start of whole cell 3. timestamp is 300000, the
        // time from the cut point to this cell.
        CellClip newClip = new CellClip();
        newClip.path = clip.getMediaInfo().getPath();
        newClip.parentIndex = parentIndex;
        newClip.startTimeUs = startTimeUs;
        newClip.timestamp = timestamp;

        newClip.assetId = clip.getAssetId();
        newClip.speed = clip.getSpeed();
        newClip.aspect = (float) clip.getMediaInfo().getWidth() / clip.getMediaInfo().getHeight();
        newClip.color = Dimens.getClipColor();

        // 只有切片的开始位置取片段的值，其余为-1
        newClip.opacity = frameIndex == videoStartCount ? clip.getOpacity() : -1;
        newClip.volume = clip.getVolume();

        // 计算开头和结尾起点
        newClip.cellStartRatio = frameIndex == videoStartCount ? (float) (frameIndex - Math.floor(frameIndex)) : 0;
        // cellStartRatio is non-zero only on a leading partial cell. cellEndRatio is 1 except in
        // the cell that holds the end cut, where it is the end's fractional part, so the last cell
        // for end 5.3 gets 0.3.
        newClip.cellEndRatio = (Math.floor(videoEndCount) > Math.floor(frameIndex)) ? 1f : (float) (videoEndCount - Math.floor(videoEndCount));

        // 重新计算width
        newClip.width = Math.round(CellItemHelper.calculateCellWidthByRatio(newClip.cellStartRatio, newClip.cellEndRatio));

        if(debugEnabled) {
            Logger.log(logTag,
                    "mParentClip = " + parentIndex
                            +", startTimeUs = " + newClip.startTimeUs
                            +", mTimestamp = " + newClip.timestamp
                            +", mWidth = " + newClip.width
                            +", mCellStartRatio = " + newClip.cellStartRatio
                            +", mCellEndRatio = " + newClip.cellEndRatio
            );
        }

        return newClip;
    }

    /**
     * 在序列帧图片中，获得切割点
     */
    public List<Float> getCellThumbnailRange(MediaClip clip, int index, int selectedPosition) {
        List<Float> cellClipInfos = new ArrayList<>();

        // 解析cells数和索引位置
        final float videoTotalCount = CellItemHelper.calculateCellCount((long) (clip.getDuration() / clip.getSpeed()));

        // Read once here and used both for the half-transition shift and for the case of the clip
        // after the selection.
        VideoClip lastClip = clipProvider.getClip(index - 1);

        // 开始时间
        long startTimeUs = (long) (clip.getTrimStart() / clip.getSpeed());

        // 结束时间
        long endTimeUs = (long) (clip.getEndTime() / clip.getSpeed());

        // 从什么位置开始截图
        float videoStartCount = (startTimeUs * 1.0f) / CellItemHelper.getPerBitmapWidthConvertTimestamp();

        // With 1000000 us per cell, a trim start of 2000000 at speed 1 and a previous transition
        // of 1000000, the start count becomes 2 + 0.5 = 2.5.
        if(lastClip != null) {
            videoStartCount += (lastClip.getTransition().getDuration() / 2f) / CellItemHelper.getPerBitmapWidthConvertTimestamp(); // 切图位置要加上上一个切片转场时间的1/2
        }

        // 到什么位置结束
        float videoEndCount = (endTimeUs - clip.getTransition().getDuration() / 2f) / CellItemHelper.getPerBitmapWidthConvertTimestamp(); // 切图位置要减去当前切片转场时间的1/2

        // 划过谁，谁的尾片要显示
        if (selectedPosition >= 0 && clipProvider.getClip(selectedPosition) != null) {
            // With a valid selection, the selected clip shows its whole trimmed span without
            // transition cuts. The clip before it loses its entire transition at the end, and the
            // clip after it skips the previous clip's entire transition at its start. Other clips
            // keep the half cuts.
            if (index == selectedPosition) {
                videoStartCount = (startTimeUs * 1.0f) / CellItemHelper.getPerBitmapWidthConvertTimestamp();
                videoEndCount = (endTimeUs * 1.0f) / CellItemHelper.getPerBitmapWidthConvertTimestamp();
            } else if (index == selectedPosition - 1) {
                videoEndCount = ((endTimeUs - clip.getTransition().getDuration()) * 1.0f) / CellItemHelper.getPerBitmapWidthConvertTimestamp();
            } else if (index == selectedPosition + 1) {
                videoStartCount = (lastClip != null
                        ? ((startTimeUs + lastClip.getTransition().getDuration()) * 1.0f)
                        : (startTimeUs * 1.0f)) / CellItemHelper.getPerBitmapWidthConvertTimestamp();
            }
        }

        //第一个单元格
        cellClipInfos.add(0f);

        //最后一个单元格
        cellClipInfos.add(videoTotalCount);

        //截取位置
        cellClipInfos.add(videoStartCount);
        cellClipInfos.add(videoEndCount);
        // buildCellClips reads these by position: zero, total count, start cut, end cut, all in
        // cell units.
        return cellClipInfos;
    }

    /**
     * 构造CellList
     *
     * @param context  Activity
     * @param position 选中的片段位置
     */
    public CellList buildCellList(Context context, int position) {
        CellList list = new CellList();
        // TreeMap keeps ranges ordered by clip index, with key -1 for the start cell first and the
        // clip count for the end cell last.
        Map<Integer, List<Integer>> ranges = new TreeMap<>();

        int cellIndex = 0;
        List<CellClip> cellClipList = new ArrayList<>();
        // 创建一个单元格，显示白色
        cellClipList.add(createStartCell());
        List<Integer> positions = new ArrayList<>();
        positions.add(cellIndex);
        positions.add(cellIndex);
        // The start cell's range is [0, 0].
        ranges.put(-1, positions);
        cellIndex++;

        List<MediaClip> clipList = clipProvider.getClips();
        int clipSize = clipList.size();

        // 当前裁剪对应List列表时间
        float durationCount = 0F;
        // 已累计的单元格宽度
        int offset = 0;

        // 遍历视频片段
        for (int i = 0; i < clipSize; i++) {
            MediaClip clip = clipList.get(i);

            // 计算切片占用的时间
            long clipDurationUs = clipProvider.getClipDuration(i);

            // 计算切片占用的间隔
            float duration = CellItemHelper.calculateCellCount(clipDurationUs) * Dimens.getCellWidth();

            // 累计应占宽度
            durationCount += duration;

            // 构造全部切片
            List<CellClip> infoList = buildCellClips(clip, i, clipSize, position);

            // Flags the first and last cell of each clip; a clip with no cells flags nothing.
            if (!infoList.isEmpty()) {
                infoList.get(0).startFlag = true;
                infoList.get(infoList.size() - 1).endFlag = true;
            }

            // offset sums the rounded cell widths while durationCount sums the exact widths, so
            // their difference is the accumulated rounding loss.
            for (CellClip info : infoList) {
                offset += info.width;
            }

            float interval = durationCount - offset;

            // Once the loss exceeds one pixel, its whole part is added to the clip's last cell and
            // only the fraction carries on. For example, exact 100.7 against rounded 98 adds 2 and
            // carries 0.7. Smaller or negative gaps keep accumulating into the next clip, and a
            // clip with no cells drops the whole part.
            if (interval > 1) {

                if (!infoList.isEmpty()) {
                    CellClip clsItem = infoList.get(infoList.size() - 1);
                    clsItem.width += Math.floor(interval);
                }

                durationCount = (float) (interval - Math.floor(interval));
                offset = 0;
            }
            // 跟随着视频不断更新
            cellClipList.addAll(infoList);

            // Each clip's range is [first, last] in the flat list; a clip with no cells gets a
            // last index one below its first.
            positions = new ArrayList<>();
            positions.add(cellIndex);
            positions.add(infoList.size() + cellIndex - 1);
            ranges.put(i, positions);
            cellIndex += infoList.size();
        }

        // 创建一个单元格，显示白色
        cellClipList.add(createEndCell(clipList));
        // The end cell's range is stored under key clipList.size(), after every clip.
        positions = new ArrayList<>();
        positions.add(cellIndex);
        positions.add(cellIndex);
        ranges.put(clipList.size(), positions);

        list.cells = cellClipList;
        list.ranges = ranges;

        // 重新设置索引
        reindexCells(cellClipList);

        return list;
    }


    /**
     * 单元格选中框的样式
     *
     * @param context Context
     * @return SelectStyle
     */
    SelectStyle createCellStyle(Context context) {
        SelectStyle style = new SelectStyle();
        style.setFrameColor(Color.WHITE);
        style.frameColor = Color.WHITE;
        // The 2 dp stroke and the 25 by 36 dp handle size are converted to pixels.
        style.strokeWidth = DensityUtils.dipToPx(context, 2);
        style.padding = 0;
        style.handleSize = new CellSize(DensityUtils.dipToPx(context, 25), DensityUtils.dipToPx(context, 36));
        // The order is positional: start, end, top and bottom frame pieces, then the end handle,
        // then the trim handle twice.
        style.drawables
                = new Drawable[] {
                ContextCompat.getDrawable(context, DrawableIds.SELECT_START),
                ContextCompat.getDrawable(context, DrawableIds.SELECT_END),
                ContextCompat.getDrawable(context, DrawableIds.SELECT_TOP),
                ContextCompat.getDrawable(context, DrawableIds.SELECT_BOTTOM),
                ContextCompat.getDrawable(context, DrawableIds.HANDLE_END),
                ContextCompat.getDrawable(context, DrawableIds.TRIM_HANDLE),
                ContextCompat.getDrawable(context, DrawableIds.TRIM_HANDLE),
        };
        return style;
    }

    public void unregisterCallback(CellCallback callback) {
        Logger.log(logTag, "unregister callback");
        clipProvider.removeCallback(callback);
    }

    /**
     * 单元格内位置对应的时间戳，加上上一个切片转场时间的1/2
     */
    long computeCellTimestamp(CellClip cell, float downX, int index) {
        // Adds half of the previous clip's transition, the inverse of getAdjustedTimestamp.
        // Without a previous clip, the cell's own value is returned, truncated to a long.
        final float timestamp = cell.computeTimestamp(downX, index);
        VideoClip lastClip = clipProvider.getClip(cell.parentIndex - 1);
        return (long) (lastClip != null ? (float) (timestamp + (lastClip.getTransition().getDuration() / 2.0)) : timestamp);
    }

    private CellClip createStartCell() {
        // 创建一个单元格，显示白色
        CellClip info = new CellClip();
        info.width = (int) Dimens.getStartCellWidth();
        info.color = Dimens.getEdgeCellColor();
        info.timestamp = 0;
        info.parentIndex = 0;

        return info;
    }

    private CellClip createEndCell(List<MediaClip> clipList) {
        // Only the last clip's end time is kept, so an empty list leaves timestamp 0 and
        // parentIndex -1.
        long lastClipEndUs = 0;
        int clipIndex = clipList.size();
        for (int i = 0; i < clipIndex; i++) {
            MediaClip clip = clipList.get(i);
            if (i == clipIndex - 1) {
                lastClipEndUs = clip.getEndTime();
            }
        }

        CellClip info = new CellClip();
        info.width = (int) Dimens.getEndCellWidth();
        info.color = Dimens.getEdgeCellColor();
        info.timestamp = lastClipEndUs;
        info.parentIndex = clipIndex - 1;

        return info;
    }

    CellInfo createCellInfo(List<CellClip> cells, int index, long timestamp) {
        CellInfo result = new CellInfo();
        result.startWidth = (int) Dimens.getStartCellWidth();
        result.index = index;
        result.timestamp = timestamp;
        // offsetWidth is the pixel distance of the adjusted timestamp at the current scale.
        result.offsetWidth = CellItemHelper.calculateCellWidth(getAdjustedTimestamp(index, timestamp));
        // Only non-placeholder cells of clip index are visited, in list order. The first cell
        // whose width reaches getRemainingWidth within 1 px is taken, and each earlier cell adds
        // to accumulatedWidth. If none qualifies, cellIndex and cell keep CellInfo's defaults.
        for (CellClip cell : cells) {
            if (cell.isPlaceholder() || cell.parentIndex != index) {
                continue;
            }

            if ((result.getRemainingWidth() - cell.width) <= 1f) {
                 // 记录插入位置
                 // 记录片段
                result.cellIndex = cell.index;
                result.cell = cell;
                break;
            } else {
                // 进行偏移
                result.accumulatedWidth += cell.width;
            }
        }

        return result;
    }

    /**
     * Returns null, or an array of the target cell index, the pixel offset inside that cell, and
     * the total scroll offset from the start of the list.
     */
    int[] resolveScrollTarget(CellList cellList, int clipIndex, long timestamp) {
        final long adjustedTimestamp = getAdjustedTimestamp(clipIndex, timestamp);
        return findScrollTarget(cellList, clipProvider.getClips(), clipIndex, adjustedTimestamp);
    }

    private int[] findScrollTarget(CellList cellList, List<MediaClip> clipList, int clipIndex, long timestampUs) {
        // 列表没有数据
        if (cellList == null
                || cellList.cells == null
                || cellList.ranges == null
                || clipIndex < 0 || clipIndex >= clipList.size()) {
            Logger.log(logTag, "calcScrollTargetSeekBarOffset: clipIndex=" + clipIndex + ", clipIndex invalid");
            return null;
        }

        try {
            // 是否在该切片之内
            List<Integer> range = cellList.ranges.get(clipIndex);

            if (range == null || range.size() < 2) {
                return null;
            }

            int scrollOffset = 0;
            int phantomCellIndex = -1;
            int index = 0;

            // Sums the widths of every cell before the clip's range, including the start edge
            // cell.
            for (CellClip cell : cellList.cells) {
                if (index++ >= range.get(0)) {
                    break;
                }
                scrollOffset += cell.width;
            }

            // 列出切片，实际的
            for (int i = range.get(0); i <= range.get(1); i++) {
                CellClip cell = cellList.cells.get(i);
                // i + 1 stays in bounds because the end edge cell always follows the last clip's
                // range.
                CellClip nextCell = cellList.cells.get(i + 1);

                if (cell == null || nextCell == null || cell.isPlaceholder()) {
                    continue;
                }

                // A cell matches when the time lies between its speed-adjusted time and the next
                // cell's; each unmatched cell adds its width.
                if (timestampUs >= getCellTimestamp(cell) && timestampUs < getCellTimestamp(nextCell)) {
                    phantomCellIndex = i;
                    break;
                }

                scrollOffset += cell.width;
            }

            // 如果到尾部
            if (phantomCellIndex < 0) {
                // If nothing matched but the time is at or past the last cell, the last cell is
                // used and the width the loop added for it is taken back.
                CellClip lastCell = cellList.cells.get(range.get(1));
                if (lastCell != null && timestampUs >= getCellTimestamp(lastCell)) {
                    phantomCellIndex = range.get(1);
                    scrollOffset -= lastCell.width;
                }
            }

            // 定位视频所在的位置
            CellClip phantomCell = cellList.cells.get(phantomCellIndex);
            if (phantomCell == null) {
                return null;
            }

            // 单元格内的偏移
            int cellOffset = (int) (CellItemHelper
                    .calculateCellCount(timestampUs - getCellTimestamp(phantomCell)) * Dimens.getCellWidth());

            // The in-cell offset is the pixel width of the time past the cell's start: 250000 us
            // at 60 px per second is 15 px.
            int[] array = new int[3];
            array[0] = phantomCellIndex;
            array[1] = cellOffset;
            array[2] = scrollOffset + cellOffset;
            return array;

        } catch (Throwable t) {
            // Any failure, including a lookup while phantomCellIndex is still -1, ends in null.
            t.printStackTrace();
            return null;
        }
    }

    long applyClipOffset(int clipSelected, long timestamp) {
        long offset = clipProvider.getClipOffset(clipSelected);
        // -1 means no clip is selected, and the timestamp is returned unchanged; otherwise the
        // factory's offset for that clip is added.
        return clipSelected != -1 ? timestamp + offset : timestamp;
    }
}

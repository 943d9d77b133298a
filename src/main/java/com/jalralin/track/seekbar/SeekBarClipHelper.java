package com.jalralin.track.seekbar;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CellCallback;
import unnamed.CellItem;
import unnamed.ClipManager;
import unnamed.Dimens;
import unnamed.MediaClip;
import unnamed.ResultData;
import unnamed.VideoClip;

/**
 * The main seek bar's link to the clip list: it cuts the clips into cells, converts between
 * cells and clip times, and tells registered seek bars when the clips change. Times within a clip
 * are timeline times, measured from the clip's start on the video.
 */
public class SeekBarClipHelper {

    private final ClipManager clipManager;
    private final Map<TimelineSeekBar, CellCallback> callbacks = new HashMap<>();

    public SeekBarClipHelper(Context context) {
        clipManager = ClipManager.getInstance(context.getApplicationContext());
    }

    public ClipManager getCellProvider(Context context) {
        return clipManager;
    }

    /**
     * Passes the clip list's changes on to the seek bar until it is unregistered; a bar attached
     * after the clips were loaded gets them at once.
     */
    public void register(final TimelineSeekBar seekBar) {
        if (callbacks.containsKey(seekBar)) {
            return;
        }
        CellCallback callback = new CellCallback() {
            @Override
            public void onItemsLoaded(List<MediaClip> clips) {
                seekBar.onItemAllInserted(new ArrayList<VideoClip>(clips));
            }

            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onItemInserted(int index, MediaClip clip) {
                seekBar.onItemInserted(index, clip);
            }

            @Override
            public void onItemRemoved(int index, MediaClip clip) {
                seekBar.onItemRemoved(index, clip);
            }

            @Override
            public void onItemChanged(int index, MediaClip clip) {
                seekBar.onItemChanged(index, clip);
            }

            @Override
            public void onItemRangeChanged(MediaClip clip, int from, int to) {
                seekBar.onItemMoved(clip, from, to);
            }

            @Override
            public void onItemMoved(int index, MediaClip clip) {
                seekBar.onItemChanged(index, clip);
            }
        };
        callbacks.put(seekBar, callback);
        clipManager.addCallback(callback);
        if (clipManager.getClipCount() > 0) {
            callback.onItemsLoaded(clipManager.getClips());
        }
    }

    public void unregister(TimelineSeekBar seekBar) {
        CellCallback callback = callbacks.remove(seekBar);
        if (callback != null) {
            clipManager.removeCallback(callback);
        }
    }

    /**
     * The cells at the current zoom: a blank cell as wide as half the screen, each clip cut into
     * cells of the cell width, and another blank cell.
     */
    public ResultData buildCellData(Context context, int selectedIndex) {
        ResultData result = new ResultData();
        float x = 0;
        x = addBlank(result, x, Dimens.getStartCellWidth());
        float cellWidth = Dimens.getCellWidth();
        int count = clipManager.getClipCount();
        for (int i = 0; i < count; i++) {
            MediaClip clip = clipManager.getClip(i);
            if (clip == null) {
                continue;
            }
            float clipWidth = CellItemHelper.timestampUsConvertOffset(clipManager.getClipDuration(i));
            List<Integer> positions = new ArrayList<>();
            float consumed = 0;
            while (clipWidth - consumed > 0.5f) {
                float width = Math.min(cellWidth, clipWidth - consumed);
                CellItem cell = new CellItem();
                cell.clipIndex = i;
                cell.path = clip.getPath();
                cell.image = clip.isImage();
                cell.speed = clip.getSpeed();
                cell.timestampUs = CellItemHelper.offsetConvertTimestampUs(consumed);
                cell.sourceTimeUs = clip.getStartTime() + (long) (cell.timestampUs * clip.getSpeed());
                cell.widthPx = width;
                cell.offsetPx = x;
                positions.add(result.items.size());
                result.items.add(cell);
                x += width;
                consumed += width;
            }
            result.indexMap.put(i, positions);
        }
        addBlank(result, x, Dimens.getEndCellWidth());
        return result;
    }

    private static float addBlank(ResultData result, float x, float width) {
        CellItem blank = new CellItem();
        blank.widthPx = width;
        blank.offsetPx = x;
        result.items.add(blank);
        return x + width;
    }

    /**
     * The time within the cell's clip at offset pixels into the cell, at renderSize pixels per
     * second.
     */
    public long calculateTimeUs(CellItem item, float renderSize, int offset) {
        return item.timestampUs + (long) (offset * 1000f * 1000f / renderSize);
    }

    public long toGlobalTimeUs(int clipIndex, long timeUs) {
        return clipManager.getClipStartTime(clipIndex) + timeUs;
    }

    /**
     * The cell holding the time offsetUs of the clip, as its position, the pixels into it and its
     * x on the strip; null when the clip has no cells.
     */
    public int[] findCellPosition(ResultData data, int clipIndex, long offsetUs) {
        List<Integer> positions = data.indexMap.get(clipIndex);
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        float px = CellItemHelper.timestampUsConvertOffset(Math.max(0, offsetUs));
        float consumed = 0;
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            CellItem cell = data.items.get(position);
            if (px < consumed + cell.widthPx || i == positions.size() - 1) {
                float inCell = Math.min(px - consumed, cell.widthPx);
                return new int[]{position, Math.round(inCell), Math.round(cell.offsetPx + inCell)};
            }
            consumed += cell.widthPx;
        }
        return null;
    }

    public SeekTarget findSeekTarget(List<CellItem> items, int clipIndex, long timestampUs) {
        ResultData data = new ResultData();
        data.items = items;
        for (int i = 0; i < items.size(); i++) {
            CellItem cell = items.get(i);
            if (cell.clipIndex == clipIndex) {
                List<Integer> positions = data.indexMap.get(clipIndex);
                if (positions == null) {
                    positions = new ArrayList<>();
                    data.indexMap.put(clipIndex, positions);
                }
                positions.add(i);
            }
        }
        int[] position = findCellPosition(data, clipIndex, timestampUs);
        if (position == null) {
            return new SeekTarget(clipIndex, timestampUs, -1, 0);
        }
        return new SeekTarget(clipIndex, timestampUs, position[0], position[1]);
    }
}

package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ClipDataSource;
import unnamed.MediaClip;
import unnamed.ScreenUtils;
import unnamed.TrackItem;
import unnamed.TrackUtils;
import unnamed.VideoClip;
import unnamed.ViewFinder;
import unnamed.SeekBarAdapter;

/**
 * Lays out the cells of the seek bar timeline and finds the cells that fall inside the visible area.
 */
public class SeekBarItemLayout {

    private ClipDataSource mClipDataSource;

    /**
     * Holds the last result of computeVisibleItems, keyed by x position.
     */
    private Map<Float, TrackItem> mItemsByPosition = new TreeMap<>();

    /**
     * Corner radius of the head and end cells: 4 dp, as the track's other rounded shapes.
     */
    private final float mCornerRadius;

    public SeekBarItemLayout(@NonNull Context context) {
        mClipDataSource = ClipDataSource.getInstance(context);
        mCornerRadius = ScreenUtils.dp2px(context, 4f);
    }

    /**
     * Shifts the index ranges of the segments from {@code position} on by {@code value};
     * <p>the start of the segment at {@code position} itself stays.
     *
     * @param spans    - Start and end positions in {@code list} for each segment.
     * @param position - Segment index.
     * @param value    - Difference.
     */
    private void shiftIndices(@Nullable Map<Integer, List<Integer>> spans, int position, int value) {
        // At position only the end index moves and its start stays; segments after it move both
        // ends; segments before it are untouched. Example: {0:[0,4], 1:[5,9], 2:[10,14]}, position
        // 1, value +2 gives 1:[5,11], 2:[12,16]. A negative value shrinks the ranges the same way.
        if (spans != null && position >= 0) {
            for (int key : spans.keySet()) {
                if (key >= position) {
                    List<Integer> pair = spans.get(key);
                    if (pair != null && pair.size() == 2) {
                        pair.set(1, pair.get(1) + value);
                        if (key > position) {
                            pair.set(0, pair.get(0) + value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the cells at the joins of the segment at {@code position} with its neighbours
     * <p>and keeps the ranges in {@code spans} in step with {@code list}.
     *
     * @param helper   - Creates the cells of a segment.
     * @param spans    - Start and end positions in {@code list} for each segment.
     * @param list     - Currently contains all timeline cells.
     * @param clip     - Segment info.
     * @param rect     - Area of the segment.
     * @param position - Current segment position.
     * @param visible  - Layout mode; only 0, 1 and 3 change the cells.
     */
    private void layoutSegments(@NonNull SegmentHelper helper, @NonNull Map<Integer, List<Integer>> spans,
            @Nullable List<TrackItem> list, @Nullable VideoClip clip, @NonNull RectF rect, int position, int visible) {
        if (list == null || clip == null) {
            return;
        }

        int prevPosition = position - 1;
        // The span lists are the same objects held in the map, so each shiftIndices call below
        // updates prevSpan, span and nextSpan in place, and every later pass reads the shifted
        // ranges.
        List<Integer> prevSpan = spans.get(prevPosition);
        List<Integer> span = spans.get(position);
        int nextPosition = position + 1;
        List<Integer> nextSpan = spans.get(nextPosition);

        VideoClip prev = mClipDataSource.getClip(prevPosition);
        VideoClip current = mClipDataSource.getClip(position);
        VideoClip next = mClipDataSource.getClip(nextPosition);

        List<TrackItem> children = new ArrayList<>();

        // Only modes 0, 1 and 3 edit the cells; any other mode leaves list and spans as they are.
        if (visible == 0 || visible == 1 || visible == 3) {
            // First index from which the cells were changed, -1 if none.
            int start;
            // The previous segment's tail is rebuilt only when that segment has a nonzero
            // transition and its span holds exactly two indices.
            if (prev != null && prev.getTransition().getDuration() != 0 && prevSpan != null && prevSpan.size() == 2) {
                List<Float> fields = helper.getSegmentBounds(prev, prevPosition, position);
                // offset and osEnd are in cell units and may be fractional, since they are
                // compared with whole cell indices below.
                if (fields == null || fields.size() < 4) {
                    return;
                }
                float width = fields.get(1) - fields.get(0);
                float offset = fields.get(2);
                float osEnd = fields.get(3);
                // Data update failure.
                if (width <= 0) {
                    return;
                }

                int size = prevSpan.get(1) - prevSpan.get(0) + 1;
                // Cells the bounds cover, counting partial cells at both ends. Example: offset
                // 2.5, osEnd 7.3 gives 8 - 2 = 6.
                int count = (int) (Math.ceil(osEnd) - Math.floor(offset));

                // Previous segment - Tail of previous segment.
                TrackItem last = list.get(prevSpan.get(1));
                if (last == null) {
                    return;
                }

                // Previous segment - Bound of decoding segment.
                float limit = (float) Math.max(offset,
                        Math.floor(last.timestamp / prev.getSpeed() / CellItemHelper.getPerBitmapWidthConvertTimestamp()) - 2);
                // floor(...) - 2 is whole, so limit is fractional only when it equals a fractional
                // offset; that partial head cell is created first.
                if (limit - Math.floor(limit) != 0) {
                    children.add(helper.createItem(prev, prevPosition, limit, offset, osEnd));
                }
                for (float pos = (float) Math.ceil(limit); pos < osEnd; pos++) {
                    children.add(helper.createItem(prev, prevPosition, pos, offset, osEnd));
                }

                if (!children.isEmpty()) {
                    // isFirst is set only when the rebuild reaches back to the segment's own
                    // start.
                    if (limit == offset) {
                        children.get(0).isFirst = true;
                    }
                    children.get(children.size() - 1).isLast = true;
                    children.get(children.size() - 1).endPadding = TrackUtils.getEndPadding();
                }

                // Replace.
                start = Math.max(prevSpan.get(0), last.position - 2);
                int bias = list.size();
                replaceItems(list, start, children);
                shiftIndices(spans, prevPosition, list.size() - bias);
            } else {
                start = -1;
            }

            if (current != null && span != null && span.size() == 2) {
                List<Float> fields = helper.getSegmentBounds(current, position, position);
                if (fields == null || fields.size() < 4) {
                    return;
                }
                float width = fields.get(1) - fields.get(0);
                float offset = fields.get(2);
                float osEnd = fields.get(3);
                // Data update failure.
                if (width <= 0) {
                    return;
                }

                // Current segment - Number of cells in the span and in the bounds.
                int size = span.get(1) - span.get(0) + 1;
                int count = (int) (Math.ceil(osEnd) - Math.floor(offset));

                // Current segment - Head and tail.
                TrackItem first = list.get(span.get(0));
                TrackItem last = list.get(span.get(1));
                if (first == null || last == null) {
                    return;
                }

                // Current segment - Bound of decoding segment.
                float bound = clamp((float) (Math.floor(first.timestamp / current.getSpeed() / CellItemHelper.getPerBitmapWidthConvertTimestamp()) + 2), offset, osEnd);

                children.clear();
                // Current segment - Head of current segment.
                float limit = offset;
                if (limit - Math.floor(limit) != 0) {
                    TrackItem floor = helper.createItem(current, position, limit, offset, osEnd);
                    floor.isFirst = true;
                    children.add(floor);
                }
                // Current segment - Main.
                for (float pos = (float) Math.ceil(limit); pos < bound; pos++) {
                    children.add(helper.createItem(current, position, pos, offset, osEnd));
                }

                // Current segment - Current index.
                int head = span.get(0);
                if (!children.isEmpty()) {
                    children.get(0).isFirst = true;
                    TrackItem head_ = children.get(children.size() - 1);
                    // The head run closes the segment only when it reached osEnd; otherwise the
                    // tail pass below ends it.
                    if (bound == osEnd) {
                        head_.isLast = true;
                        head_.endPadding = TrackUtils.getEndPadding();
                    }
                }

                // Current segment - Replace.
                int value = list.size();
                insertItems(list, head, children);
                shiftIndices(spans, position, list.size() - value);
                if (start < 0) {
                    start = head;
                }

                // Current segment - Bound of tail segment.
                bound = (float) Math.max(offset,
                        Math.floor(last.timestamp / current.getSpeed() / CellItemHelper.getPerBitmapWidthConvertTimestamp()) - 2);

                // Current segment - Tail of current segment.
                children.clear();
                limit = bound;
                if (limit - Math.floor(limit) != 0) {
                    children.add(helper.createItem(current, position, limit, offset, osEnd));
                }
                // Current segment - Main.
                for (float pos = (float) Math.ceil(limit); pos < osEnd; pos++) {
                    children.add(helper.createItem(current, position, pos, offset, osEnd));
                }

                if (!children.isEmpty()) {
                    if (limit == offset) {
                        children.get(0).isFirst = true;
                    }
                    children.get(children.size() - 1).isLast = true;
                    children.get(children.size() - 1).endPadding = TrackUtils.getEndPadding();
                }

                // Current segment - Replace.
                value = list.size();
                // last.position still holds its index from before the head insert. count - size is
                // the difference between the cell count the bounds need and the span's current
                // length. The result is never before the span's start.
                int tailStart = Math.max(span.get(0), last.position + count - size - 2);
                replaceItems(list, tailStart, children);
                shiftIndices(spans, position, list.size() - value);
                if (start < 0) {
                    start = tailStart;
                }
            }

            // The next segment's head is rebuilt only when the current segment has a nonzero
            // transition.
            if (current != null && current.getTransition().getDuration() != 0 && next != null && nextSpan != null && nextSpan.size() == 2) {
                List<Float> fields = helper.getSegmentBounds(next, nextPosition, position);
                if (fields == null || fields.size() < 4) {
                    return;
                }
                float width = fields.get(1) - fields.get(0);
                float offset = fields.get(2);
                float osEnd = fields.get(3);
                // Data update failure.
                if (width <= 0) {
                    return;
                }

                // Next segment - Head.
                TrackItem first = list.get(nextSpan.get(0));
                if (first == null) {
                    return;
                }

                // Next segment - Bound of decoding segment.
                float limit = clamp((float) (Math.floor(first.timestamp / next.getSpeed() / CellItemHelper.getPerBitmapWidthConvertTimestamp()) + 2), offset, osEnd);

                children.clear();
                // After current segment - Head.
                if (offset - Math.floor(offset) != 0) {
                    TrackItem floor = helper.createItem(next, nextPosition, offset, offset, osEnd);
                    floor.isFirst = true;
                    children.add(floor);
                }
                // After current segment - Main.
                for (float pos = (float) Math.ceil(offset); pos < limit; pos++) {
                    children.add(helper.createItem(next, nextPosition, pos, offset, osEnd));
                }

                int head = nextSpan.get(0);
                if (!children.isEmpty()) {
                    children.get(0).isFirst = true;
                    TrackItem head_ = children.get(children.size() - 1);
                    if (limit == osEnd) {
                        head_.isLast = true;
                        head_.endPadding = TrackUtils.getEndPadding();
                    }
                }

                // After current segment - Replace.
                int bias = list.size();
                insertItems(list, head, children);
                shiftIndices(spans, nextPosition, list.size() - bias);
                if (start < 0) {
                    start = head;
                }
            }
            // Positions are rewritten only here, after every pass, so item.position values read
            // above (last.position, for example) still hold the indices from before any insert or
            // replace.
            updatePositions(start, list);
        }
    }

    private float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Inserts elements and removes the items of the same source
     * <p>up to the last inserted element, keeping the current timeline order.
     *
     * @param list - Currently holding all timeline cells.
     * @param home - To remove from this position and insert elements.
     * @param sect - Elements that are newly inserted.
     */
    private void insertItems(@Nullable List<TrackItem> list, int home, @Nullable List<TrackItem> sect) {
        if (list == null || sect == null || sect.isEmpty()) {
            return;
        }

        int bias = list.size();
        TrackItem target = sect.get(sect.size() - 1);
        TrackItem item = null;
        int pos = -1;
        // Scanning from home, null items and placeholders are skipped and kept. Items of the
        // target's clip up to the last new item's timestamp are removed, and the scan stops at a
        // later timestamp or a higher clipIndex. cursor-- keeps the scan on the element that moved
        // into the removed slot.
        for (int cursor = home; cursor < list.size(); cursor++) {
            item = list.get(cursor);
            if (item == null || item.isPlaceholder()) {
                continue;
            }
            if (item.clipIndex == target.clipIndex) {
                if (item.timestamp > target.timestamp) {
                    break;
                }
                if (pos < 0) {
                    pos = cursor;
                }
                list.remove(cursor);
                cursor--;
                continue;
            }
            if (item.clipIndex > target.clipIndex) {
                break;
            }
        }
        // The new items go where the first removed item was; if nothing of that clip was found,
        // nothing is inserted.
        if (pos >= 0) {
            list.addAll(pos, sect);
        }

        bias = list.size();
    }

    /**
     * Inserts elements and removes the items of the same source
     * <p>from the first inserted element on, keeping the current timeline order.
     *
     * @param list  - Currently holding all timeline cells.
     * @param start - To remove from two positions before this one and insert elements.
     * @param sect  - Elements that are newly inserted.
     */
    private void replaceItems(@Nullable List<TrackItem> list, int start, @Nullable List<TrackItem> sect) {
        if (list == null || sect == null || sect.isEmpty()) {
            return;
        }

        int bias = list.size();
        TrackItem target = sect.get(0);
        TrackItem item = null;
        int index = -1;
        // Scanning starts two positions before start, never below 0. Every item of the first new
        // item's clip at or after its timestamp is removed, until a higher clipIndex appears.
        for (int cursor = Math.max(0, start - 2); cursor < list.size(); cursor++) {
            item = list.get(cursor);
            if (item == null || item.isPlaceholder()) {
                continue;
            }
            if (item.clipIndex == target.clipIndex && item.timestamp >= target.timestamp) {
                if (index < 0) {
                    index = cursor;
                }
                list.remove(cursor);
                cursor--;
                continue;
            }
            if (item.clipIndex > target.clipIndex) {
                break;
            }
        }
        // The new items go where the first removed item was; if nothing matched, nothing is
        // inserted.
        if (index >= 0) {
            list.addAll(index, sect);
        }

        bias = list.size();
    }

    /**
     * Renumbers all cells in list order.
     *
     * @param index - Boundary location of the start.
     * @param list  - Currently holding all timeline cells.
     */
    private void updatePositions(int index, @Nullable List<TrackItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int order = 0;
        for (TrackItem item : list) {
            item.position = order++;
        }
    }

    /**
     * Get the rectangle area of a segment,
     * <p>the vertical values are taken from the reference item view.
     *
     * @param finder  - Finds the reference item view.
     * @param host    - Determine range by hosting view.
     * @param segment - Segment index.
     */
    @Nullable
    RectF getItemRect(@Nullable ViewFinder finder, @Nullable RecyclerView host, int segment) {
        if (finder == null || host == null) {
            return null;
        }

        RecyclerView.LayoutManager mgr = (LinearLayoutManager) host.getLayoutManager();
        SeekBarAdapter adapter = (SeekBarAdapter) host.getAdapter();
        VideoClip clip = mClipDataSource.getClip(segment);
        if (adapter != null && mgr != null && segment >= 0 && clip != null) {
            // Get map of clips in seekbar.
            Map<Integer, List<Integer>> spans = adapter.getSegmentSpans();
            // Target ItemView.
            View child = finder.findTargetView(mgr);
            if (spans == null || child == null) {
                return null;
            }

            float start = 0f, foot;

            int position = mgr.getPosition(child);
            RectF result = new RectF();

            result.top = child.getTop();
            result.bottom = child.getBottom();

            // Get the range of clip index in seekbar.
            List<Integer> span = spans.get(segment);
            if (span == null || span.size() < 2) {
                return null;
            }
            // Initialize the key ItemView.
            TrackItem item = adapter.getItem(position);
            // Get the begin or end of the segment.
            TrackItem head = adapter.getItem(span.get(0)), foot_ = adapter.getItem(span.get(1));
            if (item == null || head == null || foot_ == null) {
                return null;
            }

            // computeOffset returns the head's right edge, so its width is subtracted to reach the
            // segment's left edge.
            start = computeOffset(adapter, item, child.getLeft(), head) - head.width;
            foot = computeOffset(adapter, item, child.getLeft(), foot_);

            result.left = start;
            result.right = foot;
            return result;
        }

        return null;
    }

    /**
     * Gets the rectangle area of a segment, widened by half the transition
     * <p>of the previous segment on the left and half its own transition on the right.
     *
     * @param finder  - Finds the reference item view.
     * @param host    - Determine range by hosting view.
     * @param segment - Segment index.
     */
    @Nullable
    RectF getItemRectWithOffset(@Nullable ViewFinder finder, @Nullable RecyclerView host, int segment) {
        if (finder == null || host == null) {
            return null;
        }
        MediaClip current = mClipDataSource.getClip(segment);
        MediaClip prev = mClipDataSource.getClip(segment - 1);
        if (segment < 0 || current == null) {
            return null;
        }
        RectF result = getItemRect(finder, host, segment);
        if (result == null) {
            return null;
        }
        float start = 0f, foot;
        if (prev != null) {
            // Each side grows by half a transition: the previous segment's on the left and this
            // segment's own on the right. The edges are then rounded to whole pixels.
            start = CellItemHelper.timestampUsConvertOffset(prev.getTransition().getDuration() / 2);
        }
        foot = CellItemHelper.timestampUsConvertOffset(current.getTransition().getDuration() / 2);
        float right = result.left - start;
        float left = result.right + foot;
        result.left = Math.round(right);
        result.right = Math.round(left);
        return result;
    }

    /**
     * Get offset difference of two item views.
     *
     * @param adapter - Seek bar adapter.
     * @param curr    - Current item.
     * @param left    - Left pixel.
     * @param end     - Target item.
     */
    public int computeOffset(SeekBarAdapter adapter,
            @NonNull TrackItem curr, final int left, @Nullable final TrackItem end) {
        if (end == null) {
            return left;
        }
        if (adapter == null) {
            return left;
        }
        int offset = left;
        // In both directions the result is the right edge of end. Forward adds the widths of curr
        // through end inclusive; backward subtracts only the items strictly between them. Example:
        // curr at position 5, left 100, widths 50: end 7 gives 100 + 3 × 50 = 250, end 3 gives 100
        // - 50 = 50. Positions findItem does not resolve add nothing.
        if (end.position >= curr.position) {
            for (int pos = curr.position; pos <= end.position; pos++) {
                TrackItem item = adapter.findItem(pos);
                if (item != null) {
                    offset += item.width;
                }
            }
        } else {
            for (int pos = curr.position - 1; pos > end.position; pos--) {
                TrackItem item = adapter.findItem(pos);
                if (item != null) {
                    offset -= item.width;
                }
            }
        }

        return offset;
    }

    /**
     * Create path.
     *
     * @param rect - Draw area.
     * @param item - Drawn item.
     */
    @NonNull
    Path createItemPath(@NonNull RectF rect, @NonNull TrackItem item) {
        final float left = rect.left;
        final float right = rect.right;
        final float top = rect.top;
        final float bottom = rect.bottom;
        final Path path = new Path();
        // Middle cells are plain rectangles. Head cells take the radius on their left corners, end
        // cells on their right, and cells that are both head and end on all four.
        final float radius = Math.min(rect.width() / 2f, mCornerRadius);

        // Segment timeline
        if (item.isFirst && item.isLast) {
            path.moveTo(left + radius, top);
            path.lineTo(right - radius, top);
            path.quadTo(right, top, right, top + radius);
            path.lineTo(right, bottom - radius);
            path.quadTo(right, bottom, right - radius, bottom);
            path.lineTo(left + radius, bottom);
            path.quadTo(left, bottom, left, bottom - radius);
            path.lineTo(left, top + radius);
            path.quadTo(left, top, left + radius, top);
            // Head cell timeline
        } else if (item.isFirst) {
            path.moveTo(left + radius, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            path.lineTo(left + radius, bottom);
            path.quadTo(left, bottom, left, bottom - radius);
            path.lineTo(left, top + radius);
            path.quadTo(left, top, left + radius, top);
            // End cell timeline
        } else if (item.isLast) {
            path.moveTo(left, top);
            path.lineTo(right - radius, top);
            path.quadTo(right, top, right, top + radius);
            path.lineTo(right, bottom - radius);
            path.quadTo(right, bottom, right - radius, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, top);
            // Main cell timeline
        } else {
            path.addRect(rect, Path.Direction.CCW);
        }

        return path;
    }

    @Nullable
    Map<Float, TrackItem> computeVisibleItems(@Nullable RecyclerView host,
            @Nullable ViewFinder finder,
            @NonNull SegmentHelper helper,
            @NonNull RectF segment,
            @NonNull Map<Integer, List<Integer>> spans,
            @Nullable List<TrackItem> items,
            @Nullable VideoClip clip,
            int position, final int visible) {
        if (host == null || finder == null || items == null || clip == null || segment == null || visible == -1) {
            return null;
        }
        // Mode 2 and a negative position never re-lay the cells. A negative position keeps start
        // and end at 0, so the current range is index 0 alone.
        if (position >= 0 && visible != 2) {
            layoutSegments(helper, spans, items, clip, segment, position, visible);
        }

        int start = 0, end = 0;
        if (position >= 0) {
            List<Integer> span = spans.get(position);
            if (span == null || span.size() < 2) {
                return null;
            }
            start = span.get(0);
            end = span.get(1);
        }

        // The same map instance is returned on every call and cleared here, so a caller's earlier
        // result is emptied by the next call. The TreeMap keeps its keys, the items' x positions,
        // in left-to-right order.
        mItemsByPosition.clear();

        // Visible range, widened by a margin on both sides.
        int visual = -Math.max(TrackUtils.getCellWidth() * 2, (int) CellItemHelper.timestampUsConvertOffset(MediaClip.BUFFER_DURATION_US));
        int limit = ScreenUtils.getScreenWidth(host.getContext()) - visual;
        // Mode 2 widens the window to two screen widths on the left and three in total on the
        // right.
        if (visible == 2) {
            visual = ScreenUtils.getScreenWidth(host.getContext()) * -2;
            limit = ScreenUtils.getScreenWidth(host.getContext()) * 3;
        }

        if (visible == 0) {
            float right = segment.right;
            // Subsequent positions.
            for (int pos = end + 1; pos < items.size(); pos++) {
                TrackItem item = items.get(pos);
                if (item == null || item.isPlaceholder() || item.width == 0) {
                    continue;
                }

                // The item is stored before the bound check, so the one that crosses limit is
                // still included.
                mItemsByPosition.put(right, item);

                right += item.getDisplayWidth();
                if (right > limit) {
                    break;
                }
            }

            // Current position.
            float left = segment.left;
            for (int pos = start; pos <= end; pos++) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    mItemsByPosition.put(left, item);

                    left += item.getDisplayWidth();
                    if (left > limit) {
                        break;
                    }
                }
            }

            // Preceding position.
            left = segment.left;
            // The backward walks stop at index 1, so index 0 is never reached from this side.
            for (int pos = start - 1; pos >= 1; pos--) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    left -= item.getDisplayWidth();

                    mItemsByPosition.put(left, item);

                    if (left < visual) {
                        break;
                    }
                }
            }
        } else if (visible == 1) {
            float right = segment.right;
            // Subsequent positions.
            for (int pos = end + 1; pos < items.size(); pos++) {
                TrackItem item = items.get(pos);
                if (item == null || item.isPlaceholder() || item.width == 0) {
                    continue;
                }

                mItemsByPosition.put(right, item);

                right += item.getDisplayWidth();
                if (right > limit) {
                    break;
                }
            }

            // Current position, from its end.
            float left = segment.right;
            // Mode 1 anchors the current segment on its right edge and walks backward, where mode
            // 0 walks forward from the left edge.
            for (int pos = end; pos >= start; pos--) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    left -= item.getDisplayWidth();

                    mItemsByPosition.put(left, item);

                    if (left < visual) {
                        break;
                    }
                }
            }

            // Preceding position.
            float foot = segment.left;
            for (int pos = start - 1; pos >= 1; pos--) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    foot -= item.getDisplayWidth();

                    mItemsByPosition.put(foot, item);

                    if (foot < visual) {
                        break;
                    }
                }
            }
        } else if (visible == 3 || visible == 2) {
            // Modes 2 and 3 step by item.width instead of getDisplayWidth and store only positions
            // strictly between visual and limit.
            float left = segment.left;
            for (int pos = start - 1; pos >= 1; pos--) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    // The check runs before stepping left, so one item past visual is still
                    // stepped over, though not stored.
                    if (left < visual) {
                        break;
                    }

                    left -= item.width;
                    if (left > visual && left < limit) {
                        mItemsByPosition.put(left, item);
                    }
                }
            }

            left = segment.left;
            for (int pos = start; pos <= end; pos++) {
                if (pos < items.size()) {
                    TrackItem item = items.get(pos);
                    if (item == null || item.isPlaceholder() || item.width == 0) {
                        continue;
                    }

                    if (left > limit) {
                        break;
                    }

                    if (left > visual && left < limit) {
                        mItemsByPosition.put(left, item);
                    }

                    left += item.width;
                }
            }

            float right = segment.right;
            for (int pos = end + 1; pos < items.size(); pos++) {
                TrackItem item = items.get(pos);
                if (item == null || item.isPlaceholder() || item.width == 0) {
                    continue;
                }

                if (right > limit) {
                    break;
                }

                if (right > visual && right < limit) {
                    mItemsByPosition.put(right, item);
                }

                right += item.width;
            }
        }

        return mItemsByPosition;
    }

    /**
     * Checks whether the segment or the one before it has a transition.
     *
     * @param segment - Segment index.
     */
    boolean hasMediaAround(int segment) {
        if (segment < 0) {
            return false;
        }
        MediaClip prev = mClipDataSource.getClip(segment - 1);
        MediaClip next = mClipDataSource.getClip(segment);

        // A missing clip counts as no transition; a negative segment is never checked and gives
        // false.
        long previous = prev != null ? prev.getTransition().getDuration() : 0;
        long successor = next != null ? next.getTransition().getDuration() : 0;

        return previous != 0 || successor != 0;
    }

}

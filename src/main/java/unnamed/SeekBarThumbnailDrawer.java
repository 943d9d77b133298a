/*
 * Draws clip markers over a timeline strip held in a RecyclerView. Each draw rebuilds a marker
 * list with a thumb rectangle, a taller selected rectangle, a dashed line as wide as the clip's
 * ClipTimeline span, and an optional icon. Positions come from a supplied clip-index-to-x map when
 * a timeline is active; otherwise the adapter's cells around the visible range are walked and
 * offsets are measured with PositionCalculator. Markers for the two clips around the focused index
 * lose their thumb and are skipped by hit testing. The RecyclerView must already have a
 * LinearLayoutManager and a CellAdapter when this is constructed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.seekbar.CellItemHelper;
import com.jalralin.track.seekbar.PositionCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeekBarThumbnailDrawer extends BaseOverlay {
    private CellAdapter adapter;
    private final Paint fillPaint;
    private float iconDrawSize;
    private boolean isCompact;
    private Drawable markerDrawable;
    private float lineWidth;
    private final Paint strokePaint;
    private final Paint selectedPaint;
    /**
     * Index 1 is added to lineWidth to give the y of every dashed line.
     */
    private float[] thumbOffsets;
    private float padding;
    private float margin;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context hostContext;
    private Path linePath;
    private int lineColor;
    private Size2 thumbSize;
    private Size2 thumbSizeSelected;
    /**
     * Clip index to centre x. Once hasActiveTimeline holds, it replaces the adapter scan.
     */
    private Map<Integer, Float> positionMap;
    private PositionCalculator positionCalculator;
    private boolean highlighted;
    private int selectedIndex;
    private List<Marker> markers;

    public SeekBarThumbnailDrawer(Context context, RecyclerView recyclerView) {
        super(context);
        lineColor = Color.parseColor("#797979");
        // Paint flag bits: 1 is ANTI_ALIAS_FLAG, 7 adds FILTER_BITMAP_FLAG (2) and DITHER_FLAG
        // (4), and 3 is anti-alias plus bitmap filtering.
        strokePaint = new Paint(1);
        fillPaint = new Paint(7);
        selectedPaint = new Paint(3);
        linePath = new Path();
        markers = new ArrayList<>();
        isCompact = false;
        highlighted = false;
        selectedIndex = -1;
        this.recyclerView = recyclerView;
        hostContext = context;
        // Both casts throw ClassCastException unless the list uses a LinearLayoutManager and a
        // CellAdapter; a null adapter is tolerated by buildMarkers.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = (CellAdapter) this.recyclerView.getAdapter();
        positionCalculator = new PositionCalculator(hostContext);
        initSizes(context);
        initPaints();
    }

    private void initSizes(Context context) {
        lineWidth = dpToPx(context, 1.0f);
        thumbOffsets = new float[]{Dimens.getOffset(), dpToPx(context, 1.0f)};
        thumbSize = new Size2(dpToPx(context, 24.0f), dpToPx(context, 24.0f));
        // The selected rectangle is 6dp taller than the thumb at the same width, and compact mode
        // halves only the thumb.
        thumbSizeSelected = new Size2(dpToPx(context, 24.0f), dpToPx(context, 30.0f));
        iconDrawSize = dpToPx(context, 10.0f);
        markerDrawable = ContextCompat.getDrawable(hostContext, DrawableIds.bg_marker);
        padding = dpToPx(hostContext, 5.0f);
        margin = dpToPx(hostContext, 2.0f);
    }

    private void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setColor(lineColor);
        // Dash and gap both equal the 1dp line width, which gives a dotted stroke.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{lineWidth, lineWidth}, 0.0f));
        // As ARGB ints, -1 is opaque white and -65536 is opaque red.
        fillPaint.setColor(-1);
        selectedPaint.setColor(-65536);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    private class IconInfo {
        public boolean showIcon;
        public Drawable icon;

        private IconInfo() {
        }
    }

    /**
     * A timeline is active only when a position map is set and either a focused index (from
     * BaseOverlay) exists or usePositionMap is on.
     */
    private boolean hasActiveTimeline() {
        return positionMap != null && (focusedIndex > -1 || usePositionMap);
    }

    /**
     * Returns {thumb, selected} rectangles centred vertically on half the view's measured height.
     * With no active timeline the centre x is the offset passed in. Otherwise it is the map entry
     * for id (null if absent), and the clip just before the focused one moves right by half its
     * span while the focused clip moves left by half. Example: entry 100, span 40, id =
     * focusedIndex - 1 gives centre 120, and a compact 24px thumb shrinks to 12px, spanning 114 to
     * 126.
     */
    private RectF[] computeThumbRects(int id, View view, float offset) {
        if (id < 0 || view == null) {
            return null;
        }
        float measuredHeight = ((float) view.getMeasuredHeight()) / 2.0f;
        RectF rectF = new RectF();
        RectF rectF2 = new RectF();
        float thumbWidth = thumbSize.getWidth();
        float thumbHeight = thumbSize.getHeight();
        float selectedWidth = thumbSizeSelected.getWidth();
        float selectedHeight = thumbSizeSelected.getHeight();
        if (isCompact) {
            thumbWidth /= 2.0f;
            thumbHeight /= 2.0f;
        }
        float centerPos = offset;
        if (hasActiveTimeline()) {
            long startTime = ClipTimeline.getInstance().getStartTime(id);
            // The span is end time minus start time for this clip index, converted to strip
            // pixels.
            float convertTimestampUsToOffset = CellItemHelper.timestampUsConvertOffset(ClipTimeline.getInstance().getEndTime(id) - startTime);
            Object obj = this.positionMap.get(Integer.valueOf(id));
            if (obj == null) {
                return null;
            }
            centerPos = ((Float) obj).floatValue();
            if (this.focusedIndex > -1) {
                if (id == this.focusedIndex - 1) {
                    centerPos += convertTimestampUsToOffset / 2.0f;
                } else if (id == this.focusedIndex) {
                    centerPos -= convertTimestampUsToOffset / 2.0f;
                }
            }
        }
        rectF.set(centerPos - (thumbWidth / 2.0f), measuredHeight - (thumbHeight / 2.0f), (thumbWidth / 2.0f) + centerPos, (thumbHeight / 2.0f) + measuredHeight);
        rectF2.set(centerPos - (selectedWidth / 2.0f), measuredHeight - (selectedHeight / 2.0f), (selectedWidth / 2.0f) + centerPos, (selectedHeight / 2.0f) + measuredHeight);
        return new RectF[]{rectF, rectF2};
    }

    private float[] computeLinePoints(int id, RectF rectF) {
        long startTime = ClipTimeline.getInstance().getStartTime(id);
        float convertTimestampUsToOffset = CellItemHelper.timestampUsConvertOffset(ClipTimeline.getInstance().getEndTime(id) - startTime);
        // The line runs from half a span left of the thumb centre to half a span right, at a fixed
        // y that does not follow the thumb.
        return new float[]{rectF.centerX() - (convertTimestampUsToOffset / 2.0f), lineWidth + thumbOffsets[1], rectF.centerX() + (convertTimestampUsToOffset / 2.0f), lineWidth + thumbOffsets[1]};
    }

    /**
     * Returns null when the clip has no icon resource (0) or the drawable fails to load.
     * icon_hidden still yields an IconInfo, with showIcon false, so the thumb is drawn without its
     * icon. The bounds form a square of side iconDrawSize, or half that in compact mode, centred
     * on the thumb.
     */
    private IconInfo createIcon(int id, RectF rectF) {
        IconInfo iconInfo = new IconInfo();
        int iconRes = ClipTimeline.getInstance().getIconRes(id);
        if (iconRes == 0) {
            return null;
        }
        iconInfo.showIcon = iconRes != DrawableIds.icon_hidden;
        try {
            float zoomFactor = iconDrawSize / 2.0f;
            if (isCompact) {
                zoomFactor /= 2.0f;
            }
            Drawable drawable = ContextCompat.getDrawable(hostContext, iconRes);
            drawable.setBounds((int) (rectF.centerX() - zoomFactor), (int) (rectF.centerY() - zoomFactor), (int) (rectF.centerX() + zoomFactor), (int) (rectF.centerY() + zoomFactor));
            iconInfo.icon = drawable;
            return iconInfo;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    private boolean isNewSegment(CellClip first, CellClip second) {
        // True only where two neighbouring real (non-placeholder) cells belong to different clips,
        // that is, where the first cell ends its clip.
        return first != null && second != null && !first.isPlaceholder() && !second.isPlaceholder() && first.clipIndex != second.clipIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Markers are rebuilt from the current scroll state on every draw rather than cached.
        buildMarkers();
        for (Marker marker : markers) {
            // A marker with no icon draws neither a thumb nor a dashed line.
            if (marker.icon != null) {
                boolean selected = true;
                // The clips on either side of the focused boundary keep their dashed line but lose
                // the thumb, matching findMarkerAt, which ignores them.
                if (focusedIndex >= 0 && (marker.clipIndex == focusedIndex - 1 || marker.clipIndex == focusedIndex)) {
                    selected = false;
                }
                if (selected) {
                    markerDrawable.setBounds((int) marker.thumbRect.left, (int) marker.thumbRect.top, (int) marker.thumbRect.right, (int) marker.thumbRect.bottom);
                    markerDrawable.draw(canvas);
                    if (marker.showIcon) {
                        marker.icon.draw(canvas);
                    }
                }
                // linePath is shared across markers, so it is reset before each segment.
                linePath.reset();
                linePath.moveTo(marker.linePoints[0], marker.linePoints[1]);
                linePath.lineTo(marker.linePoints[2], marker.linePoints[3]);
                canvas.drawPath(linePath, strokePaint);
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Resetting also drops the selection to -1 with highlighting off.
        clearSelection();
    }

    private void buildMarkers() {
        // Returns before clearing, so with no adapter the previous markers stay; a null view at
        // the first position leaves the list empty.
        if (adapter == null) {
            return;
        }
        markers.clear();
        int firstPosition = layoutManager.v2();
        View firstView = layoutManager.Z(firstPosition);
        if (firstView == null) {
            return;
        }
        if (hasActiveTimeline()) {
            for (Map.Entry<Integer, Float> entry : positionMap.entrySet()) {
                int id = entry.getKey().intValue();
                Object position = positionMap.get(id);
                // In the map branch the centre comes from the map, so the 0 offset is never used.
                RectF[] computeThumbRects = computeThumbRects(id, firstView, 0.0f);
                if (position != null && computeThumbRects != null) {
                    Marker marker = new Marker();
                    marker.clipIndex = id;
                    marker.linePoints = computeLinePoints(id, computeThumbRects[0]);
                    marker.thumbRect = computeThumbRects[0];
                    marker.selectedRect = computeThumbRects[1];
                    IconInfo createIcon = createIcon(id, marker.thumbRect);
                    if (createIcon != null) {
                        marker.icon = createIcon.icon;
                        marker.showIcon = createIcon.showIcon;
                    }
                    markers.add(marker);
                }
            }
        } else {
            // Cells beyond the visible range that a transition may still reach
            int extraCells = (int) Math.ceil(AudioClip.MAX_DURATION / CellItemHelper.getPerBitmapWidthConvertTimestamp()) * 2;
            int start = layoutManager.v2() - extraCells;
            CellClip firstClip = adapter.getItem(layoutManager.v2());
            int end = layoutManager.z2() + extraCells;
            // The range is clamped to 0 and to the item count; i advances before the neighbour
            // lookup, so each cell is compared with the one after it.
            int i = Math.max(0, start);
            while (i < Math.min(end + 1, adapter.getItemCount())) {
                CellClip clip = adapter.getItem(i);
                i++;
                if (isNewSegment(clip, adapter.getItem(i))) {
                    // Offsets are measured from firstClip and firstView's left edge, so markers
                    // follow the scroll position.
                    float left = positionCalculator.calculateOffset(adapter, firstClip, firstView.getLeft(), clip);
                    RectF[] computeThumbRects = computeThumbRects(clip.clipIndex, firstView, left);
                    if (computeThumbRects != null) {
                        Marker marker = new Marker();
                        // Markers store clipIndex, not the adapter position, so ClipTimeline
                        // lookups and focus checks use clip indices.
                        marker.clipIndex = clip.clipIndex;
                        marker.linePoints = computeLinePoints(marker.clipIndex, computeThumbRects[0]);
                        marker.thumbRect = computeThumbRects[0];
                        marker.selectedRect = computeThumbRects[1];
                        IconInfo createIcon = createIcon(clip.clipIndex, marker.thumbRect);
                        if (createIcon != null) {
                            marker.icon = createIcon.icon;
                            marker.showIcon = createIcon.showIcon;
                        }
                        markers.add(marker);
                    }
                }
            }
        }
    }

    /**
     * Returns the clipIndex of the first marker, in build order, whose area contains the point,
     * skipping the two clips at the focused boundary; returns -1 when none match. It uses the
     * markers from the last draw.
     */
    public int findMarkerAt(float x, float y) {
        if (markers == null) {
            return -1;
        }
        for (Marker marker : markers) {
            if (focusedIndex < 0 || (marker.clipIndex != focusedIndex - 1 && marker.clipIndex != focusedIndex)) {
                if (marker.contains(x, y)) {
                    return marker.clipIndex;
                }
            }
        }
        return -1;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void clearSelection() {
        setSelectedIndex(-1, false);
    }

    public void setCompact(boolean isCompact) {
        // Takes effect on the next draw, halving the thumb and icon sizes.
        this.isCompact = isCompact;
    }

    /**
     * Stores both values and calls requestRedraw; clearSelection passes -1 with highlighting off.
     */
    public void setSelectedIndex(int index, boolean isHighlighted) {
        highlighted = isHighlighted;
        selectedIndex = index;
        requestRedraw();
    }

    public void setPositionMap(Map<Integer, Float> map) {
        // The map is kept by reference, so later changes to it show on the next draw; null turns
        // the timeline branch off.
        positionMap = map;
    }
}

/*
 * Draws a round button midway between each pair of neighbouring clip frames on the seek bar, and
 * maps touches back to the joint they hit. Positions come from SelectionLayer.clipBounds on every
 * draw and hit test, so they follow scrolling without any stored layout. Three flags decide
 * visibility: allowShow, set by the caller; hidden, set by the seek and volume callbacks and
 * cleared by a pencil move; and zooming, set between onZoomStart and onZoomEnd. pressedIndex marks
 * the one button drawn opaque and filled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.seekbar.SelectionLayer;

/**
 * The transition buttons between neighbouring clips on the main seek bar: one at each joint, filled
 * when the clip before it has a transition. A tap on one opens that joint's transition. They hide
 * while a clip is being trimmed or zoomed.
 */
public class ZoomLinkedIcon extends BaseOverlay {

    private final RecyclerView seekBar;
    private final ClipManager clipManager;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean allowShow = true;
    private boolean hidden;
    private boolean zooming;
    private int pressedIndex = -1;
    private RectF selectedRect;

    public ZoomLinkedIcon(Context context, RecyclerView seekBar) {
        super(context);
        this.seekBar = seekBar;
        this.clipManager = ClipManager.getInstance(context.getApplicationContext());
        radius = dpToPx(context, 10);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(context, 1.5f));
        ringPaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    public void setAllowShow(boolean allow) {
        allowShow = allow;
    }

    /**
     * The frame of the clip being trimmed; joints inside it show no button.
     */
    public void setSelectedRect(RectF rect) {
        selectedRect = rect;
    }

    /**
     * The button of the joint after clip i, or null when not on screen.
     */
    private RectF iconBounds(int clipIndex) {
        RectF before = SelectionLayer.clipBounds(seekBar, clipIndex);
        RectF after = SelectionLayer.clipBounds(seekBar, clipIndex + 1);
        // Either neighbouring clip is off screen (clipBounds gave null), so this joint has no
        // button.
        if (before == null || after == null) {
            return null;
        }
        // The centre sits midway across the gap between the two clips, at the height of clip i's
        // middle. For example, a right edge of 200 and a left edge of 210 give x = 205.
        float x = (before.right + after.left) / 2f;
        float y = before.centerY();
        // The comparison is strict, so a joint lying exactly on the trimmed frame's left or right
        // edge still shows its button.
        if (selectedRect != null && x > selectedRect.left && x < selectedRect.right) {
            return null;
        }
        return new RectF(x - radius, y - radius, x + radius, y + radius);
    }

    private boolean isShowing() {
        return allowShow && !hidden && !zooming;
    }

    /**
     * The clip whose following joint's button is at (x, y), or -1.
     */
    public int findIconAt(float x, float y) {
        if (!isShowing()) {
            return -1;
        }
        // There are clip count minus one joints; with zero or one clip the loop never runs and -1
        // comes back. When areas overlap, the lowest index wins.
        for (int i = 0; i < clipManager.getClipCount() - 1; i++) {
            RectF bounds = iconBounds(i);
            if (bounds != null) {
                // Grows the touch area by half the radius on every side: a 10 dp radius turns the
                // 20 dp button into a 30 dp square target.
                bounds.inset(-radius / 2, -radius / 2);
                if (bounds.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setIconPressed(int index, boolean pressed) {
        pressedIndex = pressed ? index : -1;
        invalidate();
    }

    public boolean isIconPressed() {
        return pressedIndex >= 0;
    }

    public void releaseIcon() {
        pressedIndex = -1;
        invalidate();
    }

    public void onSeekProgress(int position, long timestamp, long duration) {
        // Only the flag changes here, so the buttons drop out at the next draw.
        hidden = true;
    }

    public void onPencilMove(int position, long timestamp, long duration) {
        hidden = false;
        invalidate();
    }

    public void onVolumeChanged(int position, boolean start) {
        hidden = true;
    }

    @Override
    public void onZoomStart() {
        super.onZoomStart();
        zooming = true;
    }

    @Override
    public void onZoomEnd() {
        super.onZoomEnd();
        zooming = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShowing()) {
            return;
        }
        for (int i = 0; i < clipManager.getClipCount() - 1; i++) {
            RectF bounds = iconBounds(i);
            if (bounds == null) {
                continue;
            }
            MediaClip clip = clipManager.getClip(i);
            // A transition counts only when it exists and its duration is above zero.
            boolean hasTransition = clip != null && clip.getTransition() != null && clip.getTransition().getDuration() > 0;
            // The pressed button's fill is opaque (255); the others use 160. The ring drawn after
            // it keeps an outline in both states.
            fillPaint.setAlpha(i == pressedIndex ? 255 : 160);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, hasTransition || i == pressedIndex ? fillPaint : ringPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, ringPaint);
        }
    }
}

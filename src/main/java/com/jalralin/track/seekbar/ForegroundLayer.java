/*
 * Marks clips on the seek bar at draw time: a half-transparent black fill over clips other than
 * the selected one, a yellow outline around the selected clip, and a slashed circle on clips that
 * are muted or at zero volume. Each mark has its own flag, and a master flag turns all of them
 * off. Every setter stores its flag and invalidates, so the next frame shows the change.
 */
package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import unnamed.BaseOverlay;
import unnamed.ClipManager;
import unnamed.MediaClip;
import unnamed.TimelinePositionHelper;

/**
 * Drawn over the main seek bar's clips: it dims every clip but the selected one, outlines the
 * selected clip for trimming, and marks the clips whose sound is off. Each of these is switched on
 * by the screen that shows the bar.
 */
public class ForegroundLayer extends BaseOverlay {

    private final TimelineSeekBar seekBar;
    private final ClipManager clipManager;
    private final Paint darkenPaint = new Paint();
    private final Paint pencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    /**
     * Master switch checked first in draw; when false nothing is drawn, whatever the three flags
     * below say.
     */
    private boolean allowForeDrawable = true;
    private boolean showDarken;
    private boolean showPencil;
    private boolean showVolume;

    public ForegroundLayer(Context context, TimelineSeekBar seekBar, TimelinePositionHelper positionHelper, ClipManager clipManager) {
        super(context);
        this.seekBar = seekBar;
        this.clipManager = clipManager;
        darkenPaint.setColor(Color.argb(128, 0, 0, 0));
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeWidth(dpToPx(context, 2));
        pencilPaint.setColor(Color.parseColor("#FFDE57"));
        mutePaint.setStyle(Paint.Style.STROKE);
        mutePaint.setStrokeWidth(dpToPx(context, 1.5f));
        mutePaint.setColor(Color.WHITE);
        // Radius of the mute mark; the mark's centre also sits two radii in from the clip's
        // top-left corner.
        markRadius = dpToPx(context, 6);
    }

    public void setAllowForeDrawable(boolean allow) {
        allowForeDrawable = allow;
        invalidate();
    }

    public void setShowDarken(boolean show) {
        showDarken = show;
        invalidate();
    }

    public void setShowPencil(boolean show) {
        showPencil = show;
        invalidate();
    }

    public void setShowVolume(boolean show) {
        showVolume = show;
        invalidate();
    }

    public void onTouchFinished() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!allowForeDrawable) {
            return;
        }
        int count = clipManager.getClipCount();
        for (int i = 0; i < count; i++) {
            // Union of the clip's cells that are laid out now; null when none of them is on
            // screen, so off-screen clips get no marks.
            RectF rect = SelectionLayer.clipBounds(seekBar, i);
            if (rect == null) {
                continue;
            }
            // Dimming needs a selection, so with none every clip stays undimmed.
            if (showDarken && hasSelection() && i != selectedIndex) {
                canvas.drawRect(rect, darkenPaint);
            }
            if (showPencil && i == selectedIndex) {
                canvas.drawRect(rect, pencilPaint);
            }
            MediaClip clip = clipManager.getClip(i);
            if (showVolume && clip != null && (clip.isMuted() || clip.getVolume() <= 0)) {
                // With a markRadius of 12 px the centre is 24 px right of and below the corner,
                // and the slash runs from the circle's lower left to its upper right.
                float cx = rect.left + markRadius * 2;
                float cy = rect.top + markRadius * 2;
                canvas.drawCircle(cx, cy, markRadius, mutePaint);
                canvas.drawLine(cx - markRadius, cy + markRadius, cx + markRadius, cy - markRadius, mutePaint);
            }
        }
    }
}

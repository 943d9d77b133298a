/*
 * The constructor sets up the paints and asks WaveformCache for the clip's peaks; when none are
 * there yet, it registers itself as a listener. accept re-queries the cache whenever a waveform
 * for the same file arrives, then invalidates. draw paints the fill, overlays the optional
 * background, and draws bars through the static drawWaveform.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.util.Consumer;

/**
 * The background of an audio clip's row on the track panel: the clip's colour (under the given
 * background) with the waveform of the part of its file the clip plays. The waveform comes from
 * WaveformCache; until it has loaded the drawable listens for it and redraws when it arrives.
 */
public class WaveformDrawable extends Drawable implements Consumer<WaveformEvent> {
    private final Drawable background;
    private final TimelineItem item;
    private final boolean drawBackground;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    /**
     * Stays null, or empty, until the cache has peaks; draw then shows only the fill and
     * background.
     */
    private byte[] data;

    public WaveformDrawable(Context context, Drawable background, TimelineItem item, boolean drawBackground) {
        this.background = background;
        this.item = item;
        this.drawBackground = drawBackground;
        // Roughly one dp, and never under 1 px; each bar takes a slot two bar widths wide.
        this.barWidth = Math.max(1f, context.getResources().getDisplayMetrics().density);
        // Items without their own colour fall back to gray.
        fillPaint.setColor(item != null ? item.getColor() : Color.GRAY);
        wavePaint.setColor(Color.argb(160, 255, 255, 255));
        wavePaint.setStrokeWidth(barWidth);
        loadData();
    }

    private void loadData() {
        // Items that are not audio clips keep no waveform.
        if (!(item instanceof AudioClip)) {
            return;
        }
        AudioClip clip = (AudioClip) item;
        if (TextUtils.isEmpty(clip.getPath())) {
            return;
        }
        data = WaveformCache.INSTANCE.getWaveform(clip.getPath(), clip.getCutStart(), clip.getCutEnd(),
                clip.getSourceStart(), clip.getSourceEnd());
        // Only an empty first answer registers the listener, so a waveform already cached needs
        // none.
        if (data == null || data.length == 0) {
            WaveformCache.INSTANCE.addListener(this);
        }
    }

    /** A waveform finished loading: when it is this clip's, the drawable takes it and redraws. */
    @Override
    public void accept(WaveformEvent event) {
        if (!(item instanceof AudioClip) || event == null) {
            return;
        }
        AudioClip clip = (AudioClip) item;
        // Events for other files are ignored. The cache is asked again with this clip's cut and
        // source range instead of using event.data, which holds a different range.
        if (TextUtils.equals(event.path, clip.getPath())) {
            byte[] loaded = WaveformCache.INSTANCE.getWaveform(clip.getPath(), clip.getCutStart(), clip.getCutEnd(),
                    clip.getSourceStart(), clip.getSourceEnd());
            // An empty answer leaves the current peaks in place.
            if (loaded != null && loaded.length > 0) {
                data = loaded;
                invalidateSelf();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        // The background is re-bounded on each draw and painted over the fill, under the waveform.
        if (drawBackground && background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        drawWaveform(canvas, bounds, data, wavePaint, barWidth);
    }

    /** Draws peaks as vertical bars centred on the middle of bounds, scaled to the largest peak. */
    static void drawWaveform(Canvas canvas, Rect bounds, byte[] peaks, Paint paint, float barWidth) {
        if (peaks == null || peaks.length == 0 || bounds.width() <= 0) {
            return;
        }
        // Starting at 1 avoids a division by zero when every peak is 0; bytes are read unsigned, 0
        // to 255.
        int max = 1;
        for (byte peak : peaks) {
            max = Math.max(max, peak & 0xFF);
        }
        float centerY = bounds.exactCenterY();
        // Each bar reaches 40 % of the height on each side of the centre line, so at most 80 %
        // overall.
        float halfHeight = bounds.height() * 0.4f;
        // For example, width 300 px and bar width 3 give 50 bars; with 200 peaks, every fourth
        // peak is drawn.
        int bars = Math.max(1, (int) (bounds.width() / (barWidth * 2)));
        for (int i = 0; i < bars; i++) {
            // The long product keeps i * peaks.length from overflowing for very long peak arrays.
            int index = (int) ((long) i * peaks.length / bars);
            float level = (peaks[index] & 0xFF) / (float) max;
            float x = bounds.left + i * barWidth * 2 + barWidth / 2;
            // At least 1 px, so silent parts still show a dot.
            float h = Math.max(1f, level * halfHeight);
            canvas.drawLine(x, centerY - h, x, centerY + h, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches only the two paints; the background drawable keeps its own alpha.
        fillPaint.setAlpha(alpha);
        wavePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        wavePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws an audio waveform as vertical bars inside a rectangle. setData stores unsigned 8-bit
 * samples and, only while no scale is set yet, a scale taken from the peak sample. draw builds one
 * bar per barSpacing of width from the loudest sample near each bar, caches the bar points and a
 * rounded clip path until the bounds change, and draws the bars shifted to the rectangle's corner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class WaveformDrawer {
    private final Paint paint;
    private final float epsilon = 0.1f;
    private final float minWidth = 2;
    private byte[] waveform;
    private RectF boundsCache = new RectF();
    private float[] linePoints;
    private Path clipPath = new Path();
    private float barSpacing, cornerRadius;
    private float scale;
    private AudioClipInfo dataSource;
    private final boolean skipClip;

    public WaveformDrawer(Context context, AudioClipInfo dataSource, boolean skipClip) {
        this.dataSource = dataSource;
        this.skipClip = skipClip;
        barSpacing = AppUtils.dpToPx(context, 2);
        cornerRadius = AppUtils.dpToPx(context, 4);

        paint = new Paint();
        paint.setColor(0x4cffffff);
        // The stroke is half the spacing, leaving a gap of equal width between bars.
        paint.setStrokeWidth(barSpacing / 2f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void updateGeometry(RectF bounds) {
        // Bars are recomputed when missing or when the width grows more than 2 pixels past the
        // cached width; a narrower rectangle reuses the old bars.
        if (linePoints == null || bounds.width() - boundsCache.width() > 2) {
            computeLines(bounds);
        }

        if (Math.abs(bounds.left - boundsCache.left) > epsilon
                || Math.abs(bounds.top - boundsCache.top) > epsilon
                || Math.abs(bounds.right - boundsCache.right) > epsilon
                || Math.abs(bounds.bottom - boundsCache.bottom) > epsilon) {
            buildClipPath(bounds);
        }
    }

    private void buildClipPath(RectF bounds) {
        boundsCache.set(bounds);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    private void computeLines(RectF bounds) {
        // A width of 300 with spacing 6 gives 50 bars and 200 floats; a width below one spacing
        // gives zero bars, so nothing is drawn.
        int lineCount = (int) (bounds.width() / barSpacing);
        // 每根线需要4个点存储坐标
        linePoints = new float[4 * lineCount];
        float division = waveform.length / (float) lineCount;
        // Each bar scans half a division to each side, at least one sample: 1000 samples over 50
        // bars give division 20, so bar 3 scans samples 50 to 70.
        int halfIndexRange = (int) (division / 2);
        if (halfIndexRange <= 0) {
            halfIndexRange = 1;
        }

        for (int i = 0; i < lineCount; i++) {
            int specifiedIndex = (int) (division * i + 0f);
            int indexL = Math.max(0, specifiedIndex - halfIndexRange);
            int indexR = Math.min(waveform.length - 1, specifiedIndex + halfIndexRange);

            int vmax = 0;
            for (int j = indexL; j <= indexR; j++) {
                // Samples are unsigned with 128 as silence, so the amplitude is the distance from
                // 128, from 0 up to 128.
                if (vmax < Math.abs((waveform[j] & 0xFF) - 128)) {
                    vmax = Math.abs((waveform[j] & 0xFF) - 128);
                }
            }

            int bh = vmax * 2;
            // Scales the doubled amplitude to the rectangle height and rounds up: amplitude 72,
            // height 100 and scale 0.576 give ceil(64.8) = 65.
            float line_high = (int) Math.ceil(bh * bounds.height() * scale / 128);
            if (line_high < minWidth) {
                line_high = minWidth;
            }
            float offset = line_high / 2;
            // 起点
            linePoints[4 * i] = i * barSpacing;
            linePoints[4 * i + 1] = bounds.height() / 2f - offset;
            // 终点
            linePoints[4 * i + 2] = i * barSpacing;
            linePoints[4 * i + 3] = bounds.height() / 2f + offset;
        }
    }

    public void draw(Canvas canvas, RectF bounds) {
        if (dataSource == null) {
            return;
        }
        if (waveform != null && waveform.length > 0) {
            updateGeometry(bounds);
            if (linePoints == null || linePoints.length % 4 != 0) {
                return;
            }
            // The clip path holds untranslated bounds, so it must be applied before translate,
            // which then moves the bar points from their local origin into the rectangle.
            canvas.save();
            if (!skipClip) {
                canvas.clipPath(clipPath);
            }
            canvas.translate(bounds.left, bounds.top);
            canvas.drawLines(linePoints, paint);
            canvas.restore();
        }
    }

    public void setData(byte[] sampleBytes) {
        waveform = sampleBytes;
        // Clearing the points makes the next draw rebuild the bars from the new samples.
        linePoints = null;
        // Scale is set only while still unset, so later data keeps the first scale.
        if (waveform != null && waveform.length > 0 && scale <= 0) {
            // 找最大的
            int max = 0;
            for (byte piece : waveform) {
                int value = piece & 0xFF;
                if (value > max) {
                    max = value;
                }
            }
            // A peak of 200 gives a scale of 0.576; data whose samples are all 0 falls back to 1.
            scale = max > 0 ? 115.2f / max : 1f;
        }
    }
}

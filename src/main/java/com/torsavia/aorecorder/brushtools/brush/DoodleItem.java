/*
 * Holds one doodle layer's strokes and draws them: the stored groups of paths first, then the
 * current list of paths, each path under its own matrix. beginPath or beginShapePath starts a
 * stroke by copying the item's current color, size and eraser flag into a new DoodlePath. The
 * stroke then grows through addPoint or addShapePoint on the last path. Undo moves the last path
 * to a redo list, and clear empties both lists, recycles the texture and resets the color. The
 * texture bitmap, loaded lazily by ensureTexture, is drawn only for paths in mode 5.
 */
package com.torsavia.aorecorder.brushtools.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.torsavia.aorecorder.brushtools.R;
import com.torsavia.aorecorder.brushtools.utils.BaseItem;
import com.torsavia.aorecorder.brushtools.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DoodleItem extends BaseItem {
    /**
     * Strokes of the current session in drawing order. The last entry is the one that touch input
     * extends.
     */
    private List<DoodlePath> paths;
    /**
     * Receives the paths removed by undo, most recent last.
     */
    private List<DoodlePath> redoPaths;
    private int color = Color.parseColor("#FFFE3F3F");
    private float size = 7.5f;
    private boolean eraser = false;
    private Bitmap texture;
    /**
     * Number of leading entries in paths that hasUserPaths does not count as user strokes.
     */
    private int baseCount;
    /**
     * Each inner list is drawn before paths, so the current strokes paint over it.
     */
    private List<List<DoodlePath>> pathGroups;
    private List<List<DoodlePath>> savedGroups;

    public DoodleItem() {
        paths = new ArrayList<>();
        pathGroups = new ArrayList<>();
        savedGroups = new ArrayList<>();
        redoPaths = new ArrayList<>();
    }

    /**
     * Changes the path's own Paint style and, for textured mode 5, its shader, so these settings
     * stay on that paint for later draws. With two or more points, mode 0 adds filled circles,
     * with a diameter equal to the stroke width, at the start point and at the midpoint of the
     * last two points, which rounds both ends. Eraser (symmetric) paths get only the end circle.
     */
    private void drawPath(Canvas canvas, DoodlePath path) {
        ArrayList<PointF> linePoints = path.getPoints();
        Paint paint = path.getPaint();
        if (linePoints.size() > 1) {
            PointF firstPoint = linePoints.get(0);
            paint.setStyle(Paint.Style.FILL);
            if (path.getMode() == 0) {
                canvas.drawCircle(firstPoint.x, firstPoint.y, paint.getStrokeWidth() / 2, paint);
            }
            PointF lastPoint = linePoints.get(linePoints.size() - 1);
            PointF lastSecondPoint = linePoints.get(linePoints.size() - 2);
            if (path.getMode() == 0 || path.isSymmetric()) {
                canvas.drawCircle((lastPoint.x + lastSecondPoint.x) / 2, (lastPoint.y + lastSecondPoint.y) / 2, paint.getStrokeWidth() / 2, paint);
            }
            // Mode 2 non-eraser paths are filled as areas; every other path is stroked.
            if (path.getMode() == 2 && !path.isSymmetric()) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            // 形状 5 用纹理图片平铺绘制
            if (path.getMode() == 5 && !path.isSymmetric() && ImageUtils.isBitmapValid(texture)) {
                paint.setFilterBitmap(true);
                paint.setDither(true);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                // Once a shader is set, the bitmap supplies the pixel colors and this color
                // contributes only its full alpha.
                paint.setColor(Color.BLUE);
                paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawPath(path, paint);
            } else {
                canvas.drawPath(path, paint);
            }
        } else if (linePoints.size() == 1) {//只有一个点时画一个圆点
            PointF firstPoint = linePoints.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(firstPoint.x, firstPoint.y, paint.getStrokeWidth() / 2, paint);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Extends the last path through drawCurve, and does nothing when no path has been started. It
     * is synchronized on the item, as is addShapePoint.
     */
    public synchronized void addPoint(PointF point) {
        final DoodlePath path = getLastPath();
        if (path != null) {
            path.drawCurve(point);
        }
    }

    /**
     * Appends a raw point to the last path with BasePath.addPoint instead of a curve segment.
     */
    public synchronized void addShapePoint(PointF point) {
        final DoodlePath path = getLastPath();
        if (path != null) {
            path.addPoint(point);
        }
    }

    /**
     * pathGroups are left untouched. The color resets to Color.RED, not to the field's initial
     * value.
     */
    public void clear() {
        if (paths != null) {
            paths.clear();
        }
        if (redoPaths != null) {
            redoPaths.clear();
        }
        if (ImageUtils.isBitmapValid(texture)) {
            ImageUtils.recycleBitmap(texture);
        }
        color = Color.RED;
    }

    /**
     * Returns how many paths remain, or -1 when there was nothing to undo. With three paths, it
     * moves the third to redoPaths and returns 2.
     */
    public int undo() {
        if (paths != null && paths.size() > 0) {
            DoodlePath path = paths.remove(paths.size() - 1);
            if (redoPaths != null) {
                redoPaths.add(path);
            }
            return paths.size();
        }
        return -1;
    }


    /**
     * canvas.setMatrix replaces the whole matrix for each path, and the surrounding save/restore
     * puts the canvas's own matrix back afterwards.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        for (List<DoodlePath> pathList : pathGroups) {
            for (DoodlePath doodlePath : pathList) {
                canvas.setMatrix(doodlePath.getMatrix());
                drawPath(canvas, doodlePath);
            }
        }
        for (DoodlePath doodlePath : paths) {
            canvas.setMatrix(doodlePath.getMatrix());
            drawPath(canvas, doodlePath);
        }
        canvas.restore();
    }

    /**
     * Returns null when no path exists; addPoint and addShapePoint check for this.
     */
    public DoodlePath getLastPath() {
        DoodlePath path = null;
        if (paths.size() > 0) {
            path = paths.get(paths.size() - 1);
        }
        return path;
    }

    /**
     * True once there are more paths than baseCount; with baseCount 0, any stroke counts.
     */
    public boolean hasUserPaths() {
        return paths.size() > baseCount;
    }

    /**
     * Fills pointsX with five x,y pairs: the corners (0,0), (originX,0), (originX,originY) and
     * (0,originY), then the center. For originX 200 and originY 100 the center pair is (100,50).
     * It always returns true.
     */
    public boolean computeBounds() {
        pointsX[0] = 0;
        pointsX[1] = 0;
        pointsX[2] = pointsX[0] + originX;
        pointsX[3] = 0;
        pointsX[4] = pointsX[0] + originX;
        pointsX[5] = pointsX[1] + originY;
        pointsX[6] = 0;
        pointsX[7] = pointsX[1] + originY;
        pointsX[8] = pointsX[0] + originX / 2;
        pointsX[9] = pointsX[1] + originY / 2;
        return true;
    }

    /**
     * Decodes the drawable only when the current texture is not valid, so repeated calls reuse one
     * bitmap. RGB_565 stores two bytes per pixel and no alpha channel.
     */
    public void ensureTexture() {
        if (!ImageUtils.isBitmapValid(texture)) {
            texture = ImageUtils.decodeResource(getContext(), R.drawable.d, Bitmap.Config.RGB_565);
        }
    }

    public boolean isEraser() {
        return eraser;
    }

    /**
     * The eraser flag is applied after setColor because DoodlePath.setSymmetric(true) replaces the
     * paint color with transparent, and a later setColor would undo that.
     */
    public void beginPath(float x, float y) {
        DoodlePath path = new DoodlePath(context);
        path.moveTo(x, y);
        path.setColor(color);
        path.setBrushSize(size);
        path.setSymmetric(eraser);
        paths.add(path);
    }

    /**
     * Same as beginPath, except the shape id goes to the DoodlePath constructor; drawPath branches
     * on the path's getMode value.
     */
    public void beginShapePath(float x, float y, int shape) {
        DoodlePath path = new DoodlePath(context, shape);
        path.moveTo(x, y);
        path.setColor(color);
        path.setBrushSize(size);
        path.setSymmetric(eraser);
        paths.add(path);
    }

    /**
     * Affects only paths started after the call; existing paths keep their own paint.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    /**
     * Applies to paths started afterwards. In DoodleGestureHelper it also forces free curves
     * instead of shape paths.
     */
    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setSize(float size) {
        this.size = size;
    }
}

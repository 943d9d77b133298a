/*
 * Builds an Android Path from touch points. The mode chosen at construction picks the shape that
 * addPoint builds: a straight line, an arrow, a circle, a rectangle or a smoothed freehand curve.
 * Every mode records its first point with moveTo and ignores any later point equal to the last
 * accepted one. Shape modes reset and rebuild the whole path from the first point to the newest on
 * every move, so points stays at no more than two entries. Freehand mode appends one segment per
 * point, so points keeps all of them. The paint and matrix go with the path so it can be drawn
 * later.
 */
package com.torsavia.aorecorder.brushtools.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.torsavia.aorecorder.common.utils.UIUtils;

import java.util.ArrayList;

public class BasePath extends Path {

    protected float brushSize = 12;

    protected boolean symmetric;

    protected Context context;

    /**
     * Created by init. It stays null if the no-argument constructor is used and init is never
     * called.
     */
    protected Matrix matrix;
    /**
     * Created on the first arrow update, then reset and reused for the arrowhead on each later
     * update.
     */
    private Path scratchPath;

    protected ArrayList<PointF> points = new ArrayList<>();
    protected PointF lastPoint = null;

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 1 is a line, 2 an arrow, 3 a circle and 4 a rectangle. Any other value, including the
     * default 0, gives a freehand curve.
     */
    private int mode = 0;

    /**
     * Leaves context and matrix null, so init must be called before setBrushSize or getMatrix are
     * used.
     */
    public BasePath() {

    }

    public BasePath(Context context) {
        this.init(context);
    }

    public BasePath(Context context, int mode) {
        this.mode = mode;
        this.init(context);
    }

    private void drawArrow(PointF pointF) {
        if (points.size() == 0) {
            lastPoint = pointF;
            this.moveTo(pointF.x, pointF.y);
            points.add(pointF);
        } else {
            PointF startPoint = points.get(0);
            float deltaX = Math.abs(pointF.x - lastPoint.x);
            float deltaY = Math.abs(pointF.y - lastPoint.y);
            float x1 = startPoint.x;
            float y1 = startPoint.y;
            float x2 = pointF.x;
            float y2 = pointF.y;
            if (deltaX > 0 || deltaY > 0) {
                this.reset();
                if (points.size() >= 2) {
                    points.clear();
                    points.add(startPoint);
                }
                // The arrow size scales with brushSize, not with the drag length. For brushSize
                // 12: b = a = 72, b2 = 36, H = 18, alpha = atan(0.25) ≈ 0.245 rad and L = sqrt(324
                // + 5184) - 5 ≈ 69.2.
                float b = brushSize * 6;
                double a = b;
                double b2 = b / 2;
                double H = b2 / 2;
                double alpha = Math.atan(H / a);
                double beta = -alpha;
                double L = Math.sqrt(H * b2 / 2 + a * a) - 5;

                // Each offset is the start-to-tip vector turned by ±alpha and rescaled to L.
                // Subtracting it from the tip places the shaft's two far corners behind the tip,
                // so the shaft is a thin wedge that closes back at the start point.
                double[] xy1 = rotateOffset(x2 - x1, y2 - y1, alpha, true, L);
                double[] xy2 = rotateOffset(x2 - x1, y2 - y1, beta, true, L);

                this.moveTo(x1, y1);
                this.lineTo((float) (x2 - xy1[0]), (float) (y2 - xy1[1]));
                this.lineTo((float) (x2 - xy2[0]), (float) (y2 - xy2[1]));
                this.close();

                // The head is a wider triangle: atan(0.5) ≈ 0.464 rad on each side, with sides of
                // sqrt(b2² + a²). For brushSize 12 that length is sqrt(6480) ≈ 80.5.
                double alpha2 = Math.atan(b2 / a);
                double beta2 = -alpha2;
                L = Math.sqrt(b2 * b2 + a * a);

                xy1 = rotateOffset(x2 - x1, y2 - y1, alpha2, true, L);
                xy2 = rotateOffset(x2 - x1, y2 - y1, beta2, true, L);

                float pX1 = (float) (x2 - xy1[0]);
                float pY1 = (float) (y2 - xy1[1]);
                float pX2 = (float) (x2 - xy2[0]);
                float pY2 = (float) (y2 - xy2[1]);

                if (scratchPath == null) {
                    scratchPath = new Path();
                }
                scratchPath.reset();

                scratchPath.moveTo(x2, y2);
                scratchPath.lineTo(pX2, pY2);
                scratchPath.lineTo(pX1, pY1);
                scratchPath.close();

                // The head is built separately and then appended, so the shaft and the head are
                // two closed sub-paths.
                this.addPath(scratchPath);

                points.add(pointF);

                lastPoint = pointF;
            }
        }
    }

    private void drawCircle(PointF pointF) {
        if (points.size() == 0) {
            lastPoint = pointF;
            this.moveTo(pointF.x, pointF.y);
            points.add(pointF);
        } else {
            PointF startPoint = points.get(0);
            float deltaX = Math.abs(pointF.x - lastPoint.x);
            float deltaY = Math.abs(pointF.y - lastPoint.y);
            if (deltaX > 0 || deltaY > 0) {
                // The distance from the start point is the diameter. For a start of (0,0) and a
                // touch at (6,8), the distance is 10, giving radius 5 and centre (3,4).
                deltaX = Math.abs(pointF.x - startPoint.x);
                deltaY = Math.abs(pointF.y - startPoint.y);
                float radius = (float) Math.abs(Math.sqrt(deltaX * deltaX + deltaY * deltaY)) / 2;
                this.reset();
                this.moveTo(startPoint.x, startPoint.y);
                if (points.size() >= 2) {
                    points.clear();
                    points.add(startPoint);
                }
                this.addCircle((startPoint.x + pointF.x) / 2, (startPoint.y + pointF.y) / 2, radius, Direction.CCW);
                points.add(pointF);

                lastPoint = pointF;
            }
        }
    }

    private void drawLine(PointF pointF) {
        if (points.size() == 0) {
            lastPoint = pointF;
            this.moveTo(pointF.x, pointF.y);
            points.add(pointF);
        } else {
            float deltaX = Math.abs(pointF.x - lastPoint.x);
            float deltaY = Math.abs(pointF.y - lastPoint.y);
            if (deltaX > 0 || deltaY > 0) {
                this.reset();
                PointF startPoint = points.get(0);
                this.moveTo(startPoint.x, startPoint.y);
                if (points.size() >= 2) {
                    points.clear();
                    points.add(startPoint);
                }
                this.lineTo(pointF.x, pointF.y);
                points.add(pointF);

                lastPoint = pointF;
            }
        }
    }

    private void drawRect(PointF pointF) {
        if (points.size() == 0) {
            lastPoint = pointF;
            this.moveTo(pointF.x, pointF.y);
            points.add(pointF);
        } else {
            float deltaX = Math.abs(pointF.x - lastPoint.x);
            float deltaY = Math.abs(pointF.y - lastPoint.y);
            if (deltaX > 0 || deltaY > 0) {
                this.reset();
                PointF startPoint = points.get(0);
                this.moveTo(startPoint.x, startPoint.y);
                if (points.size() >= 2) {
                    points.clear();
                    points.add(startPoint);
                }

                float x1, y1, x2, y2;
                x1 = startPoint.x;
                y1 = startPoint.y;
                x2 = pointF.x;
                y2 = pointF.y;

                // addRect gets its corners ordered as left < right and top < bottom. For a start
                // of (10,20) and a touch at (4,30), the code takes the x1 > x2, y1 < y2 branch and
                // calls addRect(4,20,10,30). If either coordinate is equal, the shape would have
                // no area, so a line is drawn instead.
                if (x1 < x2) {
                    if (y1 < y2)
                        this.addRect(x1, y1, x2, y2, Direction.CCW);
                    else if (y1 == y2)
                        this.lineTo(x2, y2);
                    else
                        this.addRect(x1, y2, x2, y1, Direction.CCW);
                } else if (x1 == x2) {
                    this.lineTo(x2, y2);
                } else {
                    if (y1 < y2)
                        this.addRect(x2, y1, x1, y2, Direction.CCW);
                    else if (y1 == y2)
                        this.lineTo(x2, y2);
                    else
                        this.addRect(x2, y2, x1, y1, Direction.CCW);
                }

                points.add(pointF);

                lastPoint = pointF;
            }
        }
    }

    /**
     * Rotates (dX, dY) by angle with the standard 2D rotation matrix. When longA is true, it then
     * rescales the result to length additionalLength and keeps its direction.
     */
    public static double[] rotateOffset(float dX, float dY, double angle, boolean longA, double additionalLength) {
        //angle in radians = angle in degrees * PI / 180

        double offsetX = dX,
                offsetY = dY;

        double resultX, resultY;

        resultX = offsetX * Math.cos(angle) - offsetY * Math.sin(angle);
        resultY = offsetX * Math.sin(angle) + offsetY * Math.cos(angle);


        // Set the length of the vector to the one we need
        if (longA == true) {
            double hypotenuse = Math.sqrt(resultX * resultX + resultY * resultY);
            resultX = resultX / hypotenuse * additionalLength;
            resultY = resultY / hypotenuse * additionalLength;
        }

        return new double[]{resultX, resultY};
    }

    // freehand stroke smoothed with quadratic segments
    public synchronized void drawCurve(PointF pointF) {
        if (points.size() == 0) {
            lastPoint = pointF;
            this.moveTo(pointF.x, pointF.y);
            points.add(pointF);
        } else {
            float deltaX = Math.abs(pointF.x - lastPoint.x);
            float deltaY = Math.abs(pointF.y - lastPoint.y);
            if (deltaX > 0 || deltaY > 0) {
                // The previous point is the control point and the midpoint to the new point is the
                // end point. Each curve ends halfway along the last step, which joins consecutive
                // segments smoothly.
                this.quadTo(lastPoint.x, lastPoint.y, (pointF.x + lastPoint.x) / 2, (pointF.y + lastPoint.y) / 2);
                points.add(pointF);

                lastPoint = pointF;
            }
        }
    }

    /**
     * Locks this path, so points added from several threads are applied one at a time.
     */
    public synchronized void addPoint(PointF pointF) {

        if (mode == 1) {
            drawLine(pointF);
        } else if (mode == 3) {
            drawCircle(pointF);
        } else if (mode == 2) {
            drawArrow(pointF);
        } else if (mode == 4) {
            drawRect(pointF);
        } else {
            drawCurve(pointF);
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PointF> getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.size();
    }

    public void init(Context context) {
        this.context = context;

        matrix = new Matrix();
    }

    public boolean isSymmetric() {
        return symmetric;
    }

    public void setSymmetric(boolean symmetric) {
        this.symmetric = symmetric;
    }

    /**
     * brushSize keeps the raw value that the arrow geometry uses in path units. The stroke width
     * gets the value passed through UIUtils.dpToPx with this path's context.
     */
    public void setBrushSize(float size) {
        this.brushSize = size;
        this.paint.setStrokeWidth(UIUtils.dpToPx(this.context, size));
    }

}

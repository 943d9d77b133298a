/*
 * Geometry and drawing helpers for the artboard: the angle from one point to another measured from
 * the positive x axis, rotation of a point about a centre and of a vector about the origin,
 * scaling of an integer rectangle about a point, and thin wrappers around Canvas drawing. The
 * methods are independent static functions with no shared state. rotatePoint writes into the
 * PointF it is given instead of allocating a new one.
 */
package com.torsavia.aorecorder.artboard.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class DrawUtil {

    /**
     * 计算两点之间的角度大小，角度范围[0,360)
     *角度与x轴的正半轴的夹角。图像的切向量度数为正。
     * @param x1 点1的x轴坐标
     * @param y1 点1的y轴坐标
     * @param x2 点2的x轴坐标
     * @param y2 点2的y轴坐标
     * @return 两点之间的角度
     */
    public static float angleBetweenPoints(float x1, float y1,
                                           float x2, float y2){
        float angle;
        float dx = x2 - x1;
        float dy = y2 - y1;
        // atan covers only -90 to 90 degrees, so the quadrant branches move the result into
        // [0,360): quadrants two and three add 180, and quadrant four adds 360. Example: from
        // (0,0) to (-1,-1), atan gives 45, plus 180 gives 225.
        float temp = (float) Math.atan(dy / dx);
        angle = (float) (temp / (2 * Math.PI) * 360);
        //当是 0，90，180， 270时
        if (dx >= 0 && dy == 0){
            // Two identical points also land here and give 0.
            angle = 0;
        }else if (dx < 0 && dy == 0){
            angle = 180;
        }else if (dx == 0 && dy > 0){
            angle = 90;
        }else if (dx == 0 && dy < 0){
            angle = 270;
        }else {
            //当在第一象限时
            if (dx > 0 && dy > 0){

            }else if ((dx < 0 && dy > 0) || (dx < 0 && dy < 0)){
                //第二象限和第三象限
                angle += 180;
            }else if (dx > 0 && dy < 0){
                //第四象限
                angle += 360;
            }
        }

        String description = "[" + x1 + "," + y1 + "]:[" + x2 + "," + y2 + "] = " + angle;

        return angle;
    }

    public static void drawCircle(Canvas canvas, float x, float y,
                                  float radius, Paint paint){
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * Puts the smaller x and y first, so any two opposite corners, such as a drag's start and end
     * in any direction, give the same rectangle.
     */
    public static void drawRect(Canvas canvas, float x1, float y1, float x2,
                                float y2, Paint paint){
        if (x1 < x2){
            if (y1 < y2){
                canvas.drawRect(x1,y1,x2,y2,paint);
            } else {
                canvas.drawRect(x1,y2,x2,y1,paint);
            }
        } else {
            if (y1 < y2){
                canvas.drawRect(x2,y1,x1,y2,paint);
            } else {
                canvas.drawRect(x2,y2,x1,y1,paint);
            }
        }
    }

    /**
     * Rotates (x,y) by degrees about (cx,cy), stores the result in point and returns it. Multiples
     * of 360 copy the input unchanged, with no sine or cosine rounding. Example: (2,0) turned 90
     * degrees about (0,0) gives (0,2), which is clockwise on screen because y grows downward.
     */
    public static PointF  rotatePoint(PointF point, float degrees, float x, float y, float cx, float cy){
        if (degrees % 360 == 0){
            point.x = x;
            point.y = y;
            return point;
        }
        float radians = (float) (degrees * Math.PI / 180);
        float px = (float) ((x - cx) * Math.cos(radians) - (y - cy) * Math.sin(radians) + cx);
        float py = (float) ((x - cx) * Math.sin(radians) + (y - cy) * Math.cos(radians) + cy);

        point.x = px;
        point.y = py;

        return point;
    }

    /**
     * angle is in radians here, unlike the degrees of rotatePoint. With needNormalize, the rotated
     * vector is rescaled to length cz; a zero input has length zero, so both components come out
     * NaN.
     */
    public static double[] computeRotatedVector(float x, float y, double angle, boolean needNormalize, double cz){
        double x0 = x * Math.cos(angle) - y * Math.sin(angle);
        double y0 = x * Math.sin(angle) + y * Math.cos(angle);

        if(needNormalize) {
            double module = Math.sqrt(x0 * x0 + y0 * y0);
            x0 = x0 / module * cz;
            y0 = y0 / module * cz;
        }

        return new double[]{x0, y0};
    }

    /**
     * Multiplies each edge's distance from the centre by scaleValue and rounds half up via floor(v
     * + 0.5). Example: left 10 with centre 50 and scale 2 becomes 50 - 40 * 2 = -30.
     */
    public static void scaleRect(Rect rect, float scaleValue, float centerX, float centerY) {
        rect.left = (int) Math.floor(centerX - (centerX - rect.left) * scaleValue + 0.5f);
        rect.right = (int) Math.floor(centerX - (centerX - rect.right) * scaleValue + 0.5f);

        rect.top = (int) Math.floor(centerY - (centerY - rect.top) * scaleValue + 0.5f);
        rect.bottom = (int) Math.floor(centerY - (centerY - rect.bottom) * scaleValue + 0.5f);
    }
}

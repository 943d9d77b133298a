/*
 * Static geometry helpers over ten-float point arrays whose slots 0 to 7 hold four corners in
 * order around the outline. They test whether a point lies inside that outline and compare an
 * original array with a transformed one to get rotation and scale ratios.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.graphics.PointF;

import unnamed.GeometryUtils;
import unnamed.PolygonUtils;

public class ItemGeometry {

    /**
     * A degenerate outline reports every point as inside. Otherwise, the point must be on the
     * inner side of each edge, walked from slots 0-1 to 2-3, to 4-5, to 6-7, and back to 0-1.
     */
    static boolean isPointInside(float[] points, float px, float py) {
        if (PolygonUtils.isDegenerate(points)) {
            return true;
        }

        PointF pointI = new PointF(points[0], points[1]);
        PointF pointII = new PointF(points[2], points[3]);
        PointF pointIV = new PointF(points[4], points[5]);
        PointF pointIII = new PointF(points[6], points[7]);
        PointF pointP = new PointF(px, py);
        boolean areaI = PolygonUtils.isPointOnInnerSide(pointI, pointII, pointP);
        boolean areaII = PolygonUtils.isPointOnInnerSide(pointII, pointIV, pointP);
        boolean areaIV = PolygonUtils.isPointOnInnerSide(pointIV, pointIII, pointP);
        boolean areaIII = PolygonUtils.isPointOnInnerSide(pointIII, pointI, pointP);
        return areaI && areaII && areaIV && areaIII;
    }

    /**
     * get the degree from a quad figure.
     *
     * @return return the angle value from 0 deg to 360 deg
     */
    public static float getRotationAngle(float[] oldPoints, float[] newPoints) {
        PointF oldPoint0 = new PointF(oldPoints[0], oldPoints[1]);
        PointF oldPoint1 = new PointF(oldPoints[2], oldPoints[3]);

        PointF newPoint0 = new PointF(newPoints[0], newPoints[1]);
        PointF newPoint1 = new PointF(newPoints[2], newPoints[3]);

        float degree = GeometryUtils.angleBetween(oldPoint0, oldPoint1, newPoint0, newPoint1);
        if (newPoint1.y - newPoint0.y < 0) {
            degree = (360 - degree) % 360;
        }
        return degree;
    }

    /**
     * Ratio of the first edge's lengths: 100 growing to 150 gives 1.5. An original length of zero
     * gives Infinity or NaN, since float division does not throw.
     */
    public static float getScaleRatio(float[] oldPoints, float[] newPoints) {
        float oldWidth = GeometryUtils.distance(oldPoints[0], oldPoints[1], oldPoints[2], oldPoints[3]);
        float newWidth = GeometryUtils.distance(newPoints[0], newPoints[1], newPoints[2], newPoints[3]);
        return newWidth / oldWidth;
    }

    /**
     * Returns width and height ratios, from the edge from slots 0 to 3 and the edge from slots 2
     * to 5; with width 100 to 200 and height 50 to 50 it gives [2.0, 1.0].
     */
    public static float[] getScaleRatios(float[] oldPoints, float[] newPoints) {
        float oldWidth = GeometryUtils.distance(oldPoints[0], oldPoints[1], oldPoints[2], oldPoints[3]);
        float newWidth = GeometryUtils.distance(newPoints[0], newPoints[1], newPoints[2], newPoints[3]);

        float oldHeight = GeometryUtils.distance(oldPoints[2], oldPoints[3], oldPoints[4], oldPoints[5]);
        float newHeight = GeometryUtils.distance(newPoints[2], newPoints[3], newPoints[4], newPoints[5]);
        return new float[]{newWidth / oldWidth, newHeight / oldHeight};
    }
}

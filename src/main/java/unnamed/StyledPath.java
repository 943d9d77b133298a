/*
 * A Path that also carries a Paint, a Matrix and a list of PointF, each read through a plain
 * getter; this class has no setters.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class StyledPath extends Path {
    private Paint paint;
    private Matrix matrix;
    private ArrayList<PointF> points;

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }
}

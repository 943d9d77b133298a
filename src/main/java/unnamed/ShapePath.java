/*
 * A Path that also carries a transform matrix, a paint and a list of points, each readable through
 * its own getter.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class ShapePath extends Path
{
    private Matrix matrix;
    private Paint paint;
    private ArrayList<PointF> points;


    public Matrix getMatrix()
    {
        return matrix;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public Paint getPaint() {
        return paint;
    }
}

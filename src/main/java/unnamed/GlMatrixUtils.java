package unnamed;

import android.opengl.Matrix;

/**
 * 4x4 column-major GL matrices. translate, scale and rotate apply the operation after the existing
 * transform (in canvas space), so a clip zooms about a point by translate(-c), scale, translate(c).
 * The "M" names do the same; multiplyM(result, lhs, rhs) is lhs * rhs.
 */
public final class GlMatrixUtils {
    public static final float[] DEFAULT_VALUES = identity();
    public static final float[] DEFAULT_MATRIX = identity();
    public static final float[] IDENTITY = identity();

    private GlMatrixUtils() {
    }

    public static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public static void setIdentity(float[] m) {
        Matrix.setIdentityM(m, 0);
    }

    public static void setIdentityM(float[] m) {
        Matrix.setIdentityM(m, 0);
    }

    private static void preMultiply(float[] m, float[] op) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, op, 0, m, 0);
        System.arraycopy(result, 0, m, 0, 16);
    }

    public static void translate(float[] m, float x, float y, float z) {
        float[] op = identity();
        Matrix.translateM(op, 0, x, y, z);
        preMultiply(m, op);
    }

    public static void translateM(float[] m, float x, float y, float z) {
        translate(m, x, y, z);
    }

    public static void scale(float[] m, float x, float y, float z) {
        float[] op = identity();
        Matrix.scaleM(op, 0, x, y, z);
        preMultiply(m, op);
    }

    public static void scaleM(float[] m, float x, float y, float z) {
        scale(m, x, y, z);
    }

    public static void rotate(float[] m, float angle, float x, float y, float z) {
        float[] op = identity();
        Matrix.rotateM(op, 0, angle, x, y, z);
        preMultiply(m, op);
    }

    public static void rotateM(float[] m, float angle, float x, float y, float z) {
        rotate(m, angle, x, y, z);
    }

    public static void multiplyM(float[] result, float[] lhs, float[] rhs) {
        float[] tmp = new float[16];
        Matrix.multiplyMM(tmp, 0, lhs, 0, rhs, 0);
        System.arraycopy(tmp, 0, result, 0, 16);
    }

    public static float[] multiply(float[] lhs, float[] rhs) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
        return result;
    }

    /** Maps the 2D point src (x, y) through m into dst. */
    public static void multiplyPoint(float[] m, float[] src, float[] dst) {
        float[] in = new float[]{src[0], src[1], 0f, 1f};
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, m, 0, in, 0);
        dst[0] = out[0];
        dst[1] = out[1];
    }

    /** Maps the points of src (x0, y0, x1, y1, ...) through m; a null m leaves them as they are. */
    public static float[] mapBounds(float[] m, float[] src) {
        float[] dst = new float[src.length];
        float[] p = new float[2];
        for (int i = 0; i + 1 < src.length; i += 2) {
            if (m == null) {
                dst[i] = src[i];
                dst[i + 1] = src[i + 1];
            } else {
                multiplyPoint(m, new float[]{src[i], src[i + 1]}, p);
                dst[i] = p[0];
                dst[i + 1] = p[1];
            }
        }
        return dst;
    }

    /** GL x (-1..1, left to right) to a pixel column of a view width. */
    public static float toPixelX(float x, float width) {
        return (x + 1f) / 2f * width;
    }

    /** GL y (-1..1, bottom to top) to a pixel row of a view height. */
    public static float toPixelY(float y, float height) {
        return (1f - y) / 2f * height;
    }
}

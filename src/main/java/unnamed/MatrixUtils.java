/*
 * Static helpers over android.graphics.Matrix and plain arrays: read the nine values, derive the
 * scale, detect NaN or infinite entries, and compare arrays element by element.
 */
package unnamed;

import android.graphics.Matrix;

public class MatrixUtils {

  /**
   * Takes the length of the first column, so the result does not change with rotation. Example: a
   * 90° rotation scaled by 2 has scaleX 0 and skewY 2, giving 2.
   */
  public static float getScaleFactor(Matrix matrix) {
    float[] data = new float[9];
    matrix.getValues(data);
    // x 轴的缩放。
    float cscaleX = data[Matrix.MSCALE_X];
    // y 轴的偏斜。
    float cskewY = data[Matrix.MSKEW_Y];
    // 点缩放倍数。
    float rScale = (float) Math.sqrt((float) Math.pow(cscaleX, 2) + (float) Math.pow(cskewY, 2));
    return rScale;
  }

  public static float[] getMatrixValues(Matrix matrix) {
    float[] data = new float[9];
    matrix.getValues(data);
    return data;
  }

  /**
   * 判断矩阵里面是否有出错的NAN和Infinity。
   */
  public static boolean isInvalidMatrix(Matrix matrix) {
    // A null or identity matrix counts as valid without scanning its values.
    if (matrix == null || matrix.isIdentity())
      return false;
    float[] matrixData = new float[9];
    matrix.getValues(matrixData);
    if (hasNanValue(matrixData) || hasInfiniteValue(matrixData)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean hasInvalidValues(float[] values) {
    // A null array counts as not invalid.
    if (values == null) return false;
    return hasNanValue(values) || hasInfiniteValue(values);
  }

  private static boolean hasInfiniteValue(float[] values) {
    float[] valueArray = values;
    int length = valueArray.length;

    for (int i = 0; i < length; ++i) {
      float value = valueArray[i];
      if (Float.isInfinite(value)) {
        return true;
      }
    }
    return false;
  }

  public static boolean areFloatArraysEqual(float[] a, float[] b) {
    // If either array is null, they count as unequal, even when both are null.
    if (a == null || b == null) return false;
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++) {
      // Any pair of elements whose absolute difference exceeds Float.MIN_VALUE, the smallest
      // positive float, makes the arrays unequal.
      if (Math.abs(a[i] - b[i]) > Float.MIN_VALUE) return false;
    }
    return true;
  }

  public static boolean areIntArraysEqual(int[] a, int[] b) {
    if (a == null || b == null) return false;
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++) {
      // Any nonzero difference makes the arrays unequal.
      if (Math.abs(a[i] - b[i]) > 0) return false;
    }
    return true;
  }

  private static boolean hasNanValue(float[] values) {
    float[] valueArray = values;
    int length = valueArray.length;

    for (int i = 0; i < length; ++i) {
      float value = valueArray[i];
      if (Float.isNaN(value)) {
        return true;
      }
    }
    return false;
  }
}

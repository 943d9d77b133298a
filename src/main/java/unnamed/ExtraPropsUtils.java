package unnamed;

import android.graphics.Matrix;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the values of a keyframe's parameter map. The map is saved with the project
 * through Gson, which reads numbers back as Double and arrays as lists, so every getter accepts
 * those forms as well as the ones the putters store. A missing or unreadable value reads as 0,
 * null or false.
 */
public final class ExtraPropsUtils {

    private ExtraPropsUtils() {
    }

    public static void putFloat(Map<String, Object> params, String key, float value) {
        params.put(key, value);
    }

    public static float getFloat(Map<String, Object> params, String key) {
        Object value = params != null ? params.get(key) : null;
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static void putBoolean(Map<String, Object> params, String key, boolean value) {
        params.put(key, value);
    }

    public static boolean getBoolean(Map<String, Object> params, String key) {
        Object value = params != null ? params.get(key) : null;
        return value instanceof Boolean && (Boolean) value;
    }

    public static void putFloatArray(Map<String, Object> params, String key, float[] values) {
        params.put(key, values != null ? values.clone() : null);
    }

    public static float[] getFloatArray(Map<String, Object> params, String key) {
        Object value = params != null ? params.get(key) : null;
        if (value instanceof float[]) {
            return ((float[]) value).clone();
        }
        if (value instanceof double[]) {
            double[] doubles = (double[]) value;
            float[] result = new float[doubles.length];
            for (int i = 0; i < doubles.length; i++) {
                result[i] = (float) doubles[i];
            }
            return result;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            float[] result = new float[list.size()];
            for (int i = 0; i < result.length; i++) {
                Object item = list.get(i);
                result[i] = item instanceof Number ? ((Number) item).floatValue() : 0f;
            }
            return result;
        }
        return null;
    }

    /**
     * Stored as the matrix's nine values.
     */
    public static void putMatrix(Map<String, Object> params, String key, Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        params.put(key, values);
    }

    public static Matrix getMatrix(Map<String, Object> params, String key) {
        float[] values = getFloatArray(params, key);
        if (values == null || values.length < 9) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}

/*
 * Serializable snapshot of a transform, holding an index, a scale, a 2D Matrix and a 16-float
 * array. copy and copyFrom write all four into the receiver's own objects, so snapshots never
 * share the Matrix or the array.
 */
package unnamed;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;

public class TransformState {
    @SerializedName("MP_0")
    public int index = -1;

    @SerializedName("MP_2")
    public float scale;

    @SerializedName("MP_3")
    public Matrix matrix = new Matrix();

    /**
     * Starts as identity through the constructor; copyFrom copies values.length entries, so a
     * source array needs at least 16.
     */
    @SerializedName("MP_4")
    public float[] values = new float[16];

    public TransformState() {
        GlMatrixUtils.setIdentity(values);
    }

    public TransformState copy() {
        TransformState state = new TransformState();
        state.copyFrom(this);
        return state;
    }

    public void copyFrom(TransformState state) {
        matrix.set(state.matrix);
        System.arraycopy(state.values, 0, values, 0, values.length);
        scale = state.scale;
        index = state.index;
    }

    public boolean isSet() {
        return index != -1;
    }
}

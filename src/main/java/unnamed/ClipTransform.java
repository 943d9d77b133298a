package unnamed;

/** A transform applied to every layer of a composition (e.g. the canvas rotation), 4x4. */
public class ClipTransform {
    public final float[] matrix = GlMatrixUtils.identity();

    public ClipTransform() {
    }

    public ClipTransform(float[] values) {
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        }
    }
}

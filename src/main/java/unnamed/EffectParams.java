package unnamed;

/**
 * How an effect layer is laid over the video: its alpha, an optional colour lookup table (lutId,
 * -1 for none; lutIntensity 0..1), its 4x4 placement and whether it is mirrored (the placement
 * then applies before the layer's own matrix).
 */
public class EffectParams {
    private float alpha = 1f;
    private int lutId = -1;
    private float lutIntensity = 1f;
    private final float[] matrix = GlMatrixUtils.identity();
    private boolean mirrored;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getLutId() {
        return lutId;
    }

    public void setLutId(int lutId) {
        this.lutId = lutId;
    }

    public float getLutIntensity() {
        return lutIntensity;
    }

    public void setLutIntensity(float lutIntensity) {
        this.lutIntensity = lutIntensity;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] values) {
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        }
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}

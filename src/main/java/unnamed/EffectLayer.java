package unnamed;

/**
 * One picture to compose: the clip it shows (item), the texture its current frame is in
 * (textureId; an external OES texture of a decoder surface when oes, with the surface's
 * textureMatrix), where it is placed (matrix), its opacity and effect parameters.
 */
public class EffectLayer {
    private final VideoItem item;
    private final EffectParams params;
    private final float[] matrix = GlMatrixUtils.identity();
    private float opacity = 1f;
    public int textureId = -1;
    public boolean oes;
    public float[] textureMatrix = GlMatrixUtils.identity();

    public EffectLayer(VideoItem item) {
        this(item, new EffectParams());
    }

    public EffectLayer(VideoItem item, EffectParams params) {
        this.item = item;
        this.params = params != null ? params : new EffectParams();
        if (item != null && item.getMatrix() != null && item.getMatrix().length >= 16) {
            System.arraycopy(item.getMatrix(), 0, matrix, 0, 16);
        }
        if (item != null) {
            opacity = item.getAlpha();
        }
    }

    public VideoItem getItem() {
        return item;
    }

    public EffectParams getParams() {
        return params;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] values) {
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        }
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}

package unnamed;

/**
 * A crop as fractions of the image: 0 is the left or top edge, 1 the right or bottom edge; ratio
 * is the crop's width over its height in pixels.
 */
public class CropResult {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float ratio;

    public CropResult(float left, float top, float right, float bottom, float ratio) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.ratio = ratio;
    }
}

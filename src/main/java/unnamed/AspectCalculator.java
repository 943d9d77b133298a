package unnamed;

/**
 * Width over height of a clip, kept until the dimensions change. A zero height counts as square.
 */
public class AspectCalculator {
    private float aspect = -1f;

    public float calculate(int width, int height) {
        if (aspect < 0) {
            aspect = height <= 0 || width <= 0 ? 1f : (float) width / height;
        }
        return aspect;
    }

    public void invalidate() {
        aspect = -1f;
    }

    /** A quarter turn swaps width and height; the next calculate works the ratio out again. */
    public void swapDimensions() {
        invalidate();
    }
}

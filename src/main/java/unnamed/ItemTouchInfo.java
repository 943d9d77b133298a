package unnamed;

/**
 * Where and how far a pinch on the item view has gone: its focus point and its scale factor
 * since the pinch began.
 */
public class ItemTouchInfo {
    public final float focusX;
    public final float focusY;
    public final float scaleFactor;

    public ItemTouchInfo(float focusX, float focusY, float scaleFactor) {
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleFactor = scaleFactor;
    }
}

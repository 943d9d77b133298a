package unnamed;

/**
 * The face cam's shape choice: true for the square (unfiltered) preview.
 */
public class CameraState {
    private boolean filterShape;

    public boolean isFilterShape() {
        return filterShape;
    }

    public void setFilterShape(boolean filterShape) {
        this.filterShape = filterShape;
    }
}

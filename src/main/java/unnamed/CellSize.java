package unnamed;

/** A width x height in px (image, render surface, cell or handle size). Mutable through scale(). */
public class CellSize {
    private int width;
    private int height;

    public CellSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Rounds float sizes (e.g. a RectF's width and height). */
    public CellSize(float width, float height) {
        this(Math.round(width), Math.round(height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Multiplies both sides by factor (rounded). */
    public CellSize scale(float factor) {
        width = Math.round(width * factor);
        height = Math.round(height * factor);
        return this;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public float getAspectRatio() {
        return height == 0 ? 0f : (float) width / height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CellSize)) return false;
        CellSize s = (CellSize) o;
        return width == s.width && height == s.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

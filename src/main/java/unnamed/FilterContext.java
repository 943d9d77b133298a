package unnamed;

/**
 * What a photo filter pass needs to know of the picture it filters: its size in the editor, the
 * rotation of its file and the grain mode chosen for it. Made per pass (new FilterContext()
 * .bind(item)).
 */
public class FilterContext {
    public int width;
    public int height;
    public int rotation;
    /** GrainFilter.getGrainMode() of the filter that runs (0 none). */
    public int grainMode;

    /** Takes the size of the picture item. */
    public FilterContext bind(ImageItem item) {
        if (item != null) {
            width = item.getWidth();
            height = item.getHeight();
        }
        return this;
    }

    @Override
    public String toString() {
        return "FilterContext{" + width + "x" + height + ", rotation=" + rotation + ", grainMode=" + grainMode + "}";
    }
}

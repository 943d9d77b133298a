package unnamed;

/**
 * Posted when the photo editor's render area gets a new size.
 */
public class RenderSizeEvent {
    public final int width;
    public final int height;

    public RenderSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

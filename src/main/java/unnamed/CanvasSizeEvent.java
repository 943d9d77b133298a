package unnamed;

/** The canvas took a new size (px) after its ratio changed. */
public class CanvasSizeEvent {
    public final int width;
    public final int height;

    public CanvasSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

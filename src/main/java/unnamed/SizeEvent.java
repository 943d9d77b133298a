package unnamed;

/** The preview's size changed (0 x 0 when it is to be measured again). */
public class SizeEvent {
    public final int width;
    public final int height;

    public SizeEvent() {
        this(0, 0);
    }

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

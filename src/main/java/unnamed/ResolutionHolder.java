package unnamed;

/**
 * The size limits the encoders allow and the size the current recording encodes at.
 */
public class ResolutionHolder {

    private static final ResolutionHolder instance = new ResolutionHolder();

    private int max;
    private int min;
    private int resolutionWidth;
    private int resolutionHeight;
    /** The size the encoder's input takes (the GIF's size in a GIF recording). */
    private int width;
    private int height;

    public static ResolutionHolder getInstance() {
        return instance;
    }

    public int getMaxDimension() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setResolution(int width, int height) {
        resolutionWidth = width;
        resolutionHeight = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

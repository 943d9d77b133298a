package unnamed;

/** A video or screen size in px (a CellSize under the name the export code uses). */
public class VideoSize extends CellSize {
    public VideoSize(int width, int height) {
        super(width, height);
    }

    /** The size with width and height swapped (for 90 / 270 degree rotations). */
    public VideoSize swapped() {
        return new VideoSize(getHeight(), getWidth());
    }
}

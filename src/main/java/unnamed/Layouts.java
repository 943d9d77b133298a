package unnamed;

/** Layouts of the artboard screen. */
public final class Layouts {
    public static final int activityArtBoard = R.layout.activity_art_board;
    public static final int resolution_seekbar_layout = R.layout.resolution_seekbar_layout;
}

package unnamed;

/** Style resources the media selection hands to the panels it opens. */
public final class ThemeIds {
    public static final int image_press_theme = R.style.image_press_theme;
    public static final int import_theme = R.style.import_theme;

    private ThemeIds() {
    }
}

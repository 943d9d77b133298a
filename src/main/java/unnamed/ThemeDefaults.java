package unnamed;

/** Themes of the audio edit panel, one per audio clip colour (styles AudioClipTheme*). */
public final class ThemeDefaults {
    private ThemeDefaults() {
    }

    public static final int orange = R.style.AudioClipTheme_Orange;
    public static final int red = R.style.AudioClipTheme_Red;
    public static final int standard = R.style.AudioClipTheme;
    public static final int defaultTheme = R.style.AudioClipTheme;
}

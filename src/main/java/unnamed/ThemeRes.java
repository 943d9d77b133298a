package unnamed;

public final class ThemeRes {
    public static final int theme;

    static {
        // A fixed resource id, valid only with the resources it was built against.
        theme = 2131886320;
    }

    /** The audio picker's dark look. */
    public static final int DarkPickerTheme = R.style.DarkPickerTheme;
}

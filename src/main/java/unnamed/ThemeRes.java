package unnamed;

public final class ThemeRes {
    public static final int theme;

    static {
        // A fixed resource id, valid only with the resources it was built against.
        theme = 2131886320;
    }
}

package unnamed;

/**
 * Styleable attribute arrays and indices of the editor's custom views (StyleableResources.x).
 */
public final class StyleableResources {
    private StyleableResources() {
    }

    public static final int[] itemView = R.styleable.ItemView;
    public static final int fontPath = R.styleable.ItemView_fontPath;
}

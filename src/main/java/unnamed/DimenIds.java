package unnamed;

/**
 * Dimension resources of the editor's files that name them DimenIds.x.
 */
public final class DimenIds {
    private DimenIds() {
    }

    public static final int defaultItemHeight = R.dimen.default_item_height;
    public static final int color_item_height = R.dimen.color_item_height;
    public static final int color_item_selected_height = R.dimen.color_item_selected_height;
    public static final int color_item_width = R.dimen.color_item_width;
}

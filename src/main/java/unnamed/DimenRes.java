/*
 * Holds dimension resource ids as int constants, so other code reads them as DimenRes fields; each
 * copies one R.dimen id without any computation.
 */
package unnamed;

public final class DimenRes {
    public static final int app_icon_size = R.dimen.app_icon_size;
    public static final int directory_thumb_size = R.dimen.directory_thumb_size;
    public static final int swatchHeight = R.dimen.swatch_height;
    public static final int swatchSelectedHeight = R.dimen.swatch_selected_height;
    public static final int swatchWidth = R.dimen.swatch_width;
    public static final int sidePadding = R.dimen.result_side_padding;
    public static final int itemWidth = R.dimen.result_share_item_width;
}

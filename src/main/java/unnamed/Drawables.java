/*
 * Constant ids of drawable resources used by the artboard screen. Most come in pairs that show one
 * control in two states: enabled or disabled for clear, undo and redo, and selected or normal for
 * the sizes, pen, eraser and shapes.
 */
package unnamed;

/** Drawables of the artboard screen. */
public final class Drawables {
    public static final int clearDisabledBackground = R.drawable.artboard_clear_bg_disabled;
    public static final int clearEnabledBackground = R.drawable.artboard_clear_bg_enabled;
    public static final int undoEnabled = R.drawable.artboard_undo_enabled;
    public static final int undoDisabled = R.drawable.artboard_undo_disabled;
    public static final int redoEnabled = R.drawable.artboard_redo_enabled;
    public static final int redoDisabled = R.drawable.artboard_redo_disabled;
    public static final int itemDelete = R.drawable.artboard_item_delete;
    /**
     * Size buttons come in four presets, small, medium, large and custom, each with a selected and
     * a normal drawable.
     */
    public static final int sizeSmallSelected = R.drawable.artboard_size_small_selected;
    public static final int sizeSmallNormal = R.drawable.artboard_size_small_normal;
    public static final int sizeMediumSelected = R.drawable.artboard_size_medium_selected;
    public static final int sizeMediumNormal = R.drawable.artboard_size_medium_normal;
    public static final int sizeLargeSelected = R.drawable.artboard_size_large_selected;
    public static final int sizeLargeNormal = R.drawable.artboard_size_large_normal;
    public static final int sizeCustomSelected = R.drawable.artboard_size_custom_selected;
    public static final int sizeCustomNormal = R.drawable.artboard_size_custom_normal;
    /**
     * Pen and eraser each have a selected and a normal drawable.
     */
    public static final int penSelected = R.drawable.artboard_pen_selected;
    public static final int penNormal = R.drawable.artboard_pen_normal;
    public static final int eraserSelected = R.drawable.artboard_eraser_selected;
    public static final int eraserNormal = R.drawable.artboard_eraser_normal;
    /**
     * The shape buttons rect, circle, arrow and line follow the same selected and normal pattern.
     */
    public static final int rectSelected = R.drawable.artboard_rect_selected;
    public static final int rectNormal = R.drawable.artboard_rect_normal;
    public static final int circleSelected = R.drawable.artboard_circle_selected;
    public static final int circleNormal = R.drawable.artboard_circle_normal;
    public static final int arrowSelected = R.drawable.artboard_arrow_selected;
    public static final int arrowNormal = R.drawable.artboard_arrow_normal;
    public static final int lineSelected = R.drawable.artboard_line_selected;
    public static final int lineNormal = R.drawable.artboard_line_normal;
    /**
     * Reuses the crop-ratio selection drawable rather than one of the artboard set.
     */
    public static final int selectedBackground = R.drawable.bg_crop_ratio_selected;
    public static final int iconPlay = R.drawable.ic_play;
    public static final int iconPause = R.drawable.ic_pause;
    /**
     * Keeps the resource's own name as the field name, unlike the fields above.
     */
    public static final int add_photo_area_bg = R.drawable.add_photo_area_bg;
    /**
     * ic_pause and ic_play hold the same ids as iconPause and iconPlay, so either name may be
     * used, and changing one resource entry changes both.
     */
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_play = R.drawable.ic_play;
}

/*
 * Collects the layout resource ids of the floating windows, their menus, the countdown window and
 * the floating tools as constants, each copied from R.layout under the same name.
 */
package unnamed;

public final class FloatingWindowLayouts {
    /**
     * Each value is the R.layout id itself, so it works wherever a layout resource id is taken.
     */
    public static final int float_background = R.layout.float_background;
    public static final int float_delete = R.layout.float_delete;
    public static final int float_extra_menu = R.layout.float_extra_menu;
    public static final int float_logo = R.layout.float_logo;
    public static final int float_screenshot = R.layout.float_screenshot;
    public static final int float_screenshot_menu = R.layout.float_screenshot_menu;
    public static final int float_side_menu = R.layout.float_side_menu;
    public static final int float_top_menu = R.layout.float_top_menu;
    public static final int countdown_window = R.layout.countdown_window;
    public static final int floating_tools = R.layout.floating_tools;
}

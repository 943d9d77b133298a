/*
 * Gives drawable resource ids from R names of their own, mostly as two-state pairs: off and on,
 * normal and active, collapsed and expanded, and pause and resume. There are also the two tool
 * background families and a single logo and region icon.
 */
package unnamed;

/**
 * Each field is read from R.drawable rather than written as a literal, so its value follows the
 * generated resource ids whenever resources are renumbered.
 */
public final class BannerTypes {
    public static final int bg_float_time = R.drawable.bg_float_time;
    public static final int bg_tool_normal = R.drawable.bg_tool_normal;
    public static final int bg_tool_selected = R.drawable.bg_tool_selected;
    public static final int deleteIconActive = R.drawable.delete_icon_active;
    public static final int deleteIconNormal = R.drawable.delete_icon_normal;
    public static final int ic_brush_off = R.drawable.ic_brush_off;
    public static final int ic_brush_on = R.drawable.ic_brush_on;
    public static final int ic_facecam_off = R.drawable.ic_facecam_off;
    public static final int ic_facecam_on = R.drawable.ic_facecam_on;
    public static final int ic_float_logo = R.drawable.ic_float_logo;
    public static final int ic_more_collapsed = R.drawable.ic_more_collapsed;
    public static final int ic_more_expanded = R.drawable.ic_more_expanded;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_region = R.drawable.ic_region;
    public static final int ic_resume = R.drawable.ic_resume;
    public static final int ic_camera_off = R.drawable.ic_camera_off;
    public static final int ic_camera_on = R.drawable.ic_camera_on;
    public static final int ic_floating_off = R.drawable.ic_floating_off;
    public static final int ic_floating_on = R.drawable.ic_floating_on;
    public static final int ic_screenshot_off = R.drawable.ic_screenshot_off;
    public static final int ic_screenshot_on = R.drawable.ic_screenshot_on;
    public static final int ic_time_stamp_off = R.drawable.ic_time_stamp_off;
    public static final int ic_time_stamp_on = R.drawable.ic_time_stamp_on;
    /**
     * tool_bg_off/on and bg_tool_normal/selected are separate fields that point at different
     * drawables, so mixing up the two families picks other resources.
     */
    public static final int tool_bg_off = R.drawable.tool_bg_off;
    public static final int tool_bg_on = R.drawable.tool_bg_on;
}

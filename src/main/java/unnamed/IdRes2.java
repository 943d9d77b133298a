package unnamed;

public final class IdRes2 {
    public static final int bg_brush = R.id.bg_brush;
    public static final int bg_facecam = R.id.bg_facecam;
    public static final int bg_screenshot = R.id.bg_screenshot;
    public static final int bg_time_mark = R.id.bg_time_mark;
    public static final int btn_home = R.id.btn_home;
    public static final int btn_more = R.id.btn_more;
    public static final int btn_pause = R.id.btn_pause;
    public static final int btn_record = R.id.btn_record;
    public static final int btn_screenshot = R.id.btn_screenshot;
    public static final int btn_stop = R.id.btn_stop;
    public static final int drag_handle = R.id.drag_handle;
    public static final int item_brush = R.id.item_brush;
    public static final int item_facecam = R.id.item_facecam;
    public static final int item_gif = R.id.item_gif;
    public static final int item_region = R.id.item_region;
    public static final int item_screenshot = R.id.item_screenshot;
    public static final int item_time_mark = R.id.item_time_mark;
    public static final int item_toolbox = R.id.item_toolbox;
    public static final int item_whiteboard = R.id.item_whiteboard;
    public static final int iv_brush = R.id.iv_brush;
    public static final int iv_facecam = R.id.iv_facecam;
    public static final int iv_logo = R.id.iv_logo;
    public static final int iv_region = R.id.iv_region;
    public static final int iv_screenshot_tool = R.id.iv_screenshot_tool;
    public static final int iv_time_mark = R.id.iv_time_mark;
    public static final int iv_whiteboard = R.id.iv_whiteboard;
    public static final int more_container = R.id.more_container;
    public static final int tools_panel = R.id.tools_panel;
    public static final int tv_brush = R.id.tv_brush;
    public static final int tv_facecam = R.id.tv_facecam;
    public static final int tv_region = R.id.tv_region;
    public static final int tv_screenshot_tool = R.id.tv_screenshot_tool;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_time_mark = R.id.tv_time_mark;
    public static final int tv_whiteboard = R.id.tv_whiteboard;
}

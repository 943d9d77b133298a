package unnamed;

public final class LayoutRes2 {
    public static final int activity_delete = R.layout.activity_delete;
    public static final int activity_scene_share = R.layout.activity_scene_share;
    public static final int activity_setting_webview = R.layout.activity_setting_webview;
}

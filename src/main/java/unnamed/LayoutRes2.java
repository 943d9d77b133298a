package unnamed;

public final class LayoutRes2 {
    public static final int activity_delete = R.layout.activity_delete;
    public static final int activity_scene_share = R.layout.activity_scene_share;
    public static final int activity_setting_webview = R.layout.activity_setting_webview;
    public static final int activity_start_record = R.layout.activity_start_record;
    public static final int activity_space_warning = R.layout.activity_space_warning;
    public static final int activity_audio_occupied = R.layout.activity_audio_occupied;
    public static final int activity_audio_occupy_in_recording = R.layout.activity_audio_occupy_in_recording;
    public static final int activity_record_error = R.layout.activity_record_error;
    public static final int activity_record_explain = R.layout.activity_record_explain;
}

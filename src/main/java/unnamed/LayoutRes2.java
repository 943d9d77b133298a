package unnamed;

public final class LayoutRes2 {
    public static final int activityMain = R.layout.activity_main;
    public static final int activity_internal_audio_list = R.layout.activity_internal_audio_list;
}

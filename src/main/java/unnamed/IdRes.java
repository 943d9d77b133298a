package unnamed;

/**
 * View ids of the editor's layouts (the editor's files name them IdRes.x).
 */
public final class IdRes {
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int Ca = R.id.edit_title_bar;
    public static final int Q0 = R.id.btn_play;
    public static final int Z0 = R.id.btn_play;
    public static final int g0 = R.id.btn_edit_cancel;
    public static final int w4 = R.id.item_view;
    public static final int S9 = R.id.timeline_seek_bar;
    public static final int da = R.id.current_time_text;
    public static final int wa = R.id.duration_text;
    public static final int a2 = R.id.progress_text;
    public static final int J6 = R.id.timeline_container;
    public static final int q5 = R.id.timeline_area;
    public static final int Aa = R.id.edit_tools;
}

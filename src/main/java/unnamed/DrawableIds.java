package unnamed;

public final class DrawableIds {
    public static final int imagePreviewChecked = R.drawable.bg_picker_preview_checked;
    public static final int imagePreviewSelected = R.drawable.bg_picker_preview_selected;
    public static final int imagePreviewNormal = R.drawable.bg_picker_preview_normal;
    public static final int checkSelected = R.drawable.check_selected;
    public static final int checkUnselected = R.drawable.check_unselected;
    public static final int storageOptionBackground = R.drawable.storage_option_background;
    public static final int ic_fullscreen = R.drawable.ic_fullscreen;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
}

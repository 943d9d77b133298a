package unnamed;

public final class DrawableIds {
    public static final int imagePreviewChecked = R.drawable.bg_picker_preview_checked;
    public static final int imagePreviewSelected = R.drawable.bg_picker_preview_selected;
    public static final int imagePreviewNormal = R.drawable.bg_picker_preview_normal;
}

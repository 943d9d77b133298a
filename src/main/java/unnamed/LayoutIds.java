package unnamed;

public final class LayoutIds {
    public static final int colorPickerDialog = R.layout.bg_color_picker_dialog;
}

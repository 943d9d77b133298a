package unnamed;

public final class ColorIds {
    public static final int time_blink = R.color.time_blink;
    public static final int time_normal = R.color.time_normal;
    public static final int presetColorOne = R.color.bg_picker_preset_1;
    public static final int presetColorTwo = R.color.bg_picker_preset_2;
    public static final int presetColorThree = R.color.bg_picker_preset_3;
    public static final int presetColorFour = R.color.bg_picker_preset_4;
    public static final int presetColorFive = R.color.bg_picker_preset_5;
    public static final int presetColorSix = R.color.bg_picker_preset_6;
    public static final int selectedBackground = R.color.shake_selected_background;
    public static final int selectedContent = R.color.shake_selected_content;
    public static final int defaultText = R.color.shake_default_text;
}

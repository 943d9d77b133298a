package unnamed;

/** Colours of the artboard screen. */
public final class Colors {
    public static final int presetSecond = R.color.artboard_preset_second;
    public static final int presetThird = R.color.artboard_preset_third;
    public static final int selectedText = R.color.text_selected;
    public static final int normalText = R.color.text_normal;
}

/*
 * Holds R.color ids of the artboard screen: presets, text states, the add-photo hint, the delete
 * area and the seek-bar tracks.
 */
package unnamed;

/** Colours of the artboard screen. */
public final class Colors {
    public static final int presetSecond = R.color.artboard_preset_second;
    public static final int presetThird = R.color.artboard_preset_third;
    /**
     * selectedText is text_selected and normalText is text_normal; the field names put the words
     * in the reverse order.
     */
    public static final int selectedText = R.color.text_selected;
    public static final int normalText = R.color.text_normal;
    public static final int add_photo_hint_text = R.color.add_photo_hint_text;
    public static final int delete_area_bg = R.color.delete_area_bg;
    public static final int highlight = R.color.highlight;
    public static final int seek_bar_track = R.color.seek_bar_track;
    public static final int track = R.color.track;
    public static final int track_passed = R.color.track_passed;
}

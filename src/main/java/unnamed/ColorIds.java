/*
 * Gives R.color resource ids names of their own for the editor's screens, dialogs and pickers.
 * Each field is a static final int copied from R.color, so it is a resource id and not a colour
 * value.
 */
package unnamed;

/**
 * Nothing here computes a colour: a Context or Resources must resolve these ids before anything is
 * drawn with them.
 */
public final class ColorIds {
    public static final int guide_bg = R.color.guide_bg;
    public static final int card_bg = R.color.card_bg;
    public static final int green_color = R.color.green_color;
    public static final int dialog_gray_color = R.color.dialog_gray_color;
    public static final int gray_color3 = R.color.gray_color3;
    public static final int gray_color2 = R.color.gray_color2;
    public static final int dark_3E4042 = R.color.dark_3E4042;
    public static final int faq_highlight = R.color.faq_highlight;
    public static final int time_blink = R.color.time_blink;
    public static final int time_normal = R.color.time_normal;
    /**
     * The six bg_picker_preset colours under ordinal names, in order: presetColorOne is
     * bg_picker_preset_1 and presetColorSix is bg_picker_preset_6.
     */
    public static final int presetColorOne = R.color.bg_picker_preset_1;
    public static final int presetColorTwo = R.color.bg_picker_preset_2;
    public static final int presetColorThree = R.color.bg_picker_preset_3;
    public static final int presetColorFour = R.color.bg_picker_preset_4;
    public static final int presetColorFive = R.color.bg_picker_preset_5;
    public static final int presetColorSix = R.color.bg_picker_preset_6;
    /**
     * These four names differ from their resources: statusBar is gallery_status_bar, and the
     * selected and default names map to the shake_ resources.
     */
    public static final int statusBar = R.color.gallery_status_bar;
    public static final int selectedBackground = R.color.shake_selected_background;
    public static final int selectedContent = R.color.shake_selected_content;
    public static final int defaultText = R.color.shake_default_text;
    /**
     * Collapsed and expanded app-bar colours form a pair, as do tool_text_on and tool_text_off
     * below.
     */
    public static final int app_bar_collapsed = R.color.app_bar_collapsed;
    public static final int app_bar_expanded = R.color.app_bar_expanded;
    public static final int textPrimary = R.color.text_primary;
    public static final int textSecondary = R.color.text_secondary;
    public static final int textError = R.color.text_error;
    public static final int tool_text_on = R.color.tool_text_on;
    public static final int tool_text_off = R.color.tool_text_off;
    /**
     * The pending and dialog backgrounds of the result screen.
     */
    public static final int result_pending_background = R.color.result_pending_background;
    public static final int result_dialog_background = R.color.result_dialog_background;
    public static final int text_highlight = R.color.text_highlight;
    public static final int progress_color = R.color.progress_color;
    public static final int item_border = R.color.item_border;
    public static final int item_selection_stroke = R.color.item_selection_stroke;
    public static final int editor_primary = R.color.editor_primary;
    public static final int tabSelected = R.color.tab_selected;
}

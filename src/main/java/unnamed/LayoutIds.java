package unnamed;

public final class LayoutIds {
    public static final int fragment_faq_child = R.layout.fragment_faq_child;
    public static final int colorPickerDialog = R.layout.bg_color_picker_dialog;
    public static final int dialogChoice = R.layout.dialog_choice;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialogLanguage = R.layout.dialog_language;
    public static final int dialogOption = R.layout.dialog_option;
    public static final int dialogStorage = R.layout.dialog_storage;
    public static final int itemLanguage = R.layout.item_language;
    public static final int video_player = R.layout.video_player;
    public static final int timeMarkSeekBar = R.layout.time_mark_seek_bar;
    public static final int tabItem = R.layout.tab_item;
}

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
    public static final int audio_track_item = R.layout.audio_track_item;
    public static final int dialog_audio_import = R.layout.dialog_audio_import;
    public static final int fragmentAudioEdit = R.layout.fragment_audio_edit;
    public static final int fragment_audio_record = R.layout.fragment_audio_record;
    public static final int fragment_extract_audio = R.layout.fragment_extract_audio;
    public static final int fragment_video_audio_cut_layout = R.layout.fragment_video_audio_cut_layout;
    public static final int fragment_video_track = R.layout.fragment_video_track;
    public static final int item_extract_audio = R.layout.item_extract_audio;
    public static final int fragment_video_volume = R.layout.fragment_video_volume;
    public static final int item_video_volume = R.layout.item_video_volume;
    public static final int item_video_swap = R.layout.item_video_swap;
    public static final int item_gallery_grid = R.layout.item_gallery_grid;
    public static final int fragment_media_list = R.layout.fragment_media_list;
    public static final int ITEM_REORDERABLE = R.layout.item_reorderable;
    public static final int activityResult = R.layout.activity_video_result;
}

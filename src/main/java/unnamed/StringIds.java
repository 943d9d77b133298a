package unnamed;

public final class StringIds {
    public static final int faq_import_video_2 = R.string.faq_import_video_2;
    public static final int faq_import_export_title = R.string.faq_import_export_title;
    public static final int faq_export_video_2 = R.string.faq_export_video_2;
    public static final int faq_playback_video_2 = R.string.faq_playback_video_2;
    public static final int faq_playback_title = R.string.faq_playback_title;
    public static final int playback_smoothly_video_2 = R.string.playback_smoothly_video_2;
    public static final int ae_format_mp4_2 = R.string.ae_format_mp4_2;
    public static final int faq_format_title = R.string.faq_format_title;
    public static final int faq_general_title = R.string.faq_general_title;
    public static final int cameraOption = R.string.camera_option;
    public static final int confirmMessage = R.string.confirm_message;
    public static final int followSystem = R.string.follow_system;
    public static final int languageTitle = R.string.language_title;
    public static final int screenOption = R.string.screen_option;
    public static final int deleteConfirm = R.string.delete_confirm;
    public static final int delete = R.string.delete;
    public static final int cancel = R.string.cancel;
    public static final int audio = R.string.audio;
    public static final int saveResultTitle = R.string.save_result_title;
    public static final int album_horizontal = R.string.album_horizontal;
    public static final int album_square = R.string.album_square;
    public static final int aspect_ratio_1_2 = R.string.aspect_ratio_1_2;
    public static final int aspect_ratio_2_3 = R.string.aspect_ratio_2_3;
    public static final int aspect_ratio_3_2 = R.string.aspect_ratio_3_2;
    public static final int aspect_ratio_3_4 = R.string.aspect_ratio_3_4;
    public static final int aspect_ratio_4_3 = R.string.aspect_ratio_4_3;
    public static final int aspect_ratio_5_4 = R.string.aspect_ratio_5_4;
    public static final int ins_instagram = R.string.ins_instagram;
    public static final int ins_reels = R.string.ins_reels;
    public static final int vp_full = R.string.vp_full;
}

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
}

package unnamed;

public final class StringRes {
    public static final int delete_success = R.string.delete_success;
    public static final int delete_failed = R.string.delete_failed;
    public static final int share_app_failed = R.string.share_app_failed;
    public static final int more = R.string.more;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int terms_of_service = R.string.terms_of_service;
    public static final int brand_permission_hint = R.string.brand_permission_hint;
    public static final int guide_banner_first_title = R.string.guide_banner_first_title;
    public static final int guide_banner_second_title = R.string.guide_banner_second_title;
    public static final int guide_banner_third_title = R.string.guide_banner_third_title;
    public static final int guide_banner_fourth_title = R.string.guide_banner_fourth_title;
    public static final int guide_banner_fifth_title = R.string.guide_banner_fifth_title;
    public static final int float_guide_title = R.string.float_guide_title;
    public static final int float_guide_title_arg = R.string.float_guide_title_arg;
    public static final int guide_start = R.string.guide_start;
    public static final int guide_title = R.string.guide_title;
    public static final int guide_subtitle = R.string.guide_subtitle;
    public static final int faq = R.string.faq;
    public static final int feedback_hint = R.string.feedback_hint;
    public static final int feedback_hint_1 = R.string.feedback_hint_1;
    public static final int feedback_hint_2 = R.string.feedback_hint_2;
    public static final int cannot_start_recording = R.string.cannot_start_recording;
    public static final int no_sound = R.string.no_sound;
    public static final int stopped_during_recording = R.string.stopped_during_recording;
    public static final int video_lag = R.string.video_lag;
    public static final int other = R.string.other;
    public static final int sta_message = R.string.sta_message;
    public static final int send_mail_content_q = R.string.send_mail_content_q;
}

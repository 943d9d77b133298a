/*
 * Names layout resource ids for the recorder's notifications, screens, guides, gallery items and
 * crop overlay. Each constant holds the R.layout id itself, so code can refer to a layout through
 * this class instead of R directly. Removing or renaming a layout file takes the field out of
 * R.layout, and then this class stops compiling until the constant is updated.
 */
package unnamed;

public final class RecorderLayouts {
    /**
     * The two notification constants point to two separate layout files, so a change to how a
     * notification looks may need to be made in both.
     */
    public static final int notificationLayout = R.layout.notification_layout;
    public static final int notificationBigLayout = R.layout.notification_big_layout;
    public static final int activity_notification_trampoline = R.layout.activity_notification_trampoline;
    public static final int activity_shake_to_stop = R.layout.activity_shake_to_stop;
    public static final int activity_delete = R.layout.activity_delete;
    public static final int activity_scene_share = R.layout.activity_scene_share;
    public static final int activity_setting_webview = R.layout.activity_setting_webview;
    public static final int activity_start_record = R.layout.activity_start_record;
    public static final int activity_space_warning = R.layout.activity_space_warning;
    public static final int activity_audio_occupied = R.layout.activity_audio_occupied;
    public static final int activity_audio_occupy_in_recording = R.layout.activity_audio_occupy_in_recording;
    public static final int activity_record_error = R.layout.activity_record_error;
    public static final int activity_record_explain = R.layout.activity_record_explain;
    public static final int activity_float_view_guide = R.layout.activity_float_view_guide;
    public static final int item_guide_indicator = R.layout.item_guide_indicator;
    public static final int activity_float_permission_guide = R.layout.activity_float_permission_guide;
    public static final int activity_guide = R.layout.activity_guide;
    /**
     * Constant names follow two styles. activityFaq holds R.layout.activity_faq, and activityMain,
     * activityGallery, itemVideoHeader and itemVideoGrid are camelCase in the same way. The other
     * fields keep the resource file name unchanged. When renaming a layout, search for both the
     * camelCase form and the file-name form of its name.
     */
    public static final int activityFaq = R.layout.activity_faq;
    public static final int activity_feedback = R.layout.activity_feedback;
    public static final int activity_rate = R.layout.activity_rate;
    public static final int activityMain = R.layout.activity_main;
    public static final int activity_internal_audio_list = R.layout.activity_internal_audio_list;
    public static final int activity_splash_before = R.layout.activity_splash_before;
    public static final int activity_request_permission = R.layout.activity_request_permission;
    public static final int activity_region_record_select = R.layout.activity_region_record_select;
    public static final int fragment_setting = R.layout.fragment_setting;
    public static final int activity_screenshot_result = R.layout.activity_screenshot_result;
    public static final int activityGallery = R.layout.activity_gallery;
    public static final int popup_collection_more = R.layout.popup_collection_more;
    /**
     * itemVideoHeader and itemVideoGrid are different layouts, so any list that uses both needs a
     * separate view type for each.
     */
    public static final int itemVideoHeader = R.layout.item_video_header;
    public static final int itemVideoGrid = R.layout.item_video_grid;
    public static final int activity_full_screen = R.layout.activity_full_screen;
    public static final int activity_video_record_result = R.layout.activity_video_record_result;
    public static final int layout_crop_overlay = R.layout.layout_crop_overlay;
    public static final int item_crop_ratio = R.layout.item_crop_ratio;
}

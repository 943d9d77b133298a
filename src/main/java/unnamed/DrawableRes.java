package unnamed;

public final class DrawableRes {
    public static final int icNotification = R.drawable.ic_notification;
    public static final int icPause = R.drawable.ic_pause;
    public static final int icResume = R.drawable.ic_resume;
    public static final int ic_share_more = R.drawable.ic_share_more;
    public static final int ic_back = R.drawable.ic_back;
    public static final int itemBackground = R.drawable.bg_shake_item;
    public static final int guide_banner_first = R.drawable.guide_banner_first;
    public static final int guide_banner_second = R.drawable.guide_banner_second;
    public static final int guide_banner_third = R.drawable.guide_banner_third;
    public static final int guide_banner_fourth = R.drawable.guide_banner_fourth;
    public static final int guide_banner_fifth = R.drawable.guide_banner_fifth;
    public static final int submit_disabled_bg = R.drawable.submit_disabled_bg;
    public static final int submit_enabled_bg = R.drawable.submit_enabled_bg;
    public static final int edit_text_filled_bg = R.drawable.edit_text_filled_bg;
    public static final int edit_text_empty_bg = R.drawable.edit_text_empty_bg;
    public static final int chip_arrow_icon = R.drawable.chip_arrow_icon;
    public static final int permissionIcon = R.drawable.ic_permission_storage;
    public static final int tabCollectionIcon = R.drawable.ic_tab_collection;
    public static final int tabRecordIcon = R.drawable.ic_tab_record;
    public static final int tabSettingsIcon = R.drawable.ic_tab_settings;
    public static final int thumbPlaceholder = R.drawable.thumb_placeholder;
    public static final int thumbnail_placeholder = R.drawable.thumbnail_placeholder;
    public static final int result_header_background = R.drawable.result_header_background;
    public static final int progress_indeterminate = R.drawable.progress_indeterminate;
    public static final int ic_crop_ratio_closed = R.drawable.ic_crop_ratio_closed;
    public static final int ic_crop_ratio_open = R.drawable.ic_crop_ratio_open;
}

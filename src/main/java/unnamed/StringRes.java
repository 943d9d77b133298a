package unnamed;

public final class StringRes {
    public static final int startRecord = R.string.startRecord;
    public static final int stopRecord = R.string.stopRecord;
    public static final int pauseRecord = R.string.pauseRecord;
    public static final int resumeRecord = R.string.resumeRecord;
    public static final int screenshot = R.string.screenshot;
    public static final int tools = R.string.tools;
    public static final int home = R.string.home;
    public static final int close = R.string.close;
    public static final int shake_to_stop_hint = R.string.shake_to_stop_hint;
    public static final int shake_to_hide_hint = R.string.shake_to_hide_hint;
    public static final int shake_control_disabled_tip = R.string.shake_control_disabled_tip;
    public static final int delete_success = R.string.delete_success;
    public static final int delete_failed = R.string.delete_failed;
    public static final int share_app_failed = R.string.share_app_failed;
    public static final int more = R.string.more;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int terms_of_service = R.string.terms_of_service;
    public static final int tabCollection = R.string.tab_collection;
    public static final int tabRecord = R.string.tab_record;
    public static final int tabSettings = R.string.tab_settings;
    public static final int permissionTitleApi33 = R.string.permission_title_api33;
    public static final int permissionTitleLegacy = R.string.permission_title_legacy;
    public static final int permissionDescLegacy = R.string.permission_desc_legacy;
    public static final int permissionButtonText = R.string.permission_button_text;
}

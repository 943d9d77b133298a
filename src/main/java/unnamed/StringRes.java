package unnamed;

public final class StringRes {
    public static final int tabCollection = R.string.tab_collection;
    public static final int tabRecord = R.string.tab_record;
    public static final int tabSettings = R.string.tab_settings;
    public static final int permissionTitleApi33 = R.string.permission_title_api33;
    public static final int permissionTitleLegacy = R.string.permission_title_legacy;
    public static final int permissionDescLegacy = R.string.permission_desc_legacy;
    public static final int permissionButtonText = R.string.permission_button_text;
    public static final int editGuideHint = R.string.edit_guide_hint;
}

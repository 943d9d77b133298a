package unnamed;

public final class DrawableRes {
    public static final int icNotification = R.drawable.ic_notification;
    public static final int icPause = R.drawable.ic_pause;
    public static final int icResume = R.drawable.ic_resume;
    public static final int ic_share_more = R.drawable.ic_share_more;
    public static final int ic_back = R.drawable.ic_back;
    public static final int permissionIcon = R.drawable.ic_permission_storage;
    public static final int tabCollectionIcon = R.drawable.ic_tab_collection;
    public static final int tabRecordIcon = R.drawable.ic_tab_record;
    public static final int tabSettingsIcon = R.drawable.ic_tab_settings;
}

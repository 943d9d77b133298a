package unnamed;

public final class DrawableRes {
    public static final int permissionIcon = R.drawable.ic_permission_storage;
    public static final int tabCollectionIcon = R.drawable.ic_tab_collection;
    public static final int tabRecordIcon = R.drawable.ic_tab_record;
    public static final int tabSettingsIcon = R.drawable.ic_tab_settings;
}

package unnamed;

public final class DimenRes {
    public static final int app_icon_size = R.dimen.app_icon_size;
}

package unnamed;

public final class DrawableRes {
    public static final int icNotification = R.drawable.ic_notification;
    public static final int icPause = R.drawable.ic_pause;
    public static final int icResume = R.drawable.ic_resume;
    public static final int ic_share_more = R.drawable.ic_share_more;
    public static final int ic_back = R.drawable.ic_back;
    public static final int itemBackground = R.drawable.bg_shake_item;
}

package unnamed;

public final class DrawableRes {
    public static final int ic_share_more = R.drawable.ic_share_more;
    public static final int ic_back = R.drawable.ic_back;
}

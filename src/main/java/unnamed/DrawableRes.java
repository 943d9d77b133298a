package unnamed;

public final class DrawableRes {
    public static final int ic_share_more = R.drawable.ic_share_more;
}

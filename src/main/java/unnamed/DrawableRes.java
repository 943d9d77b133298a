package unnamed;

public final class DrawableRes {
    public static final int ic_back = R.drawable.ic_back;
}

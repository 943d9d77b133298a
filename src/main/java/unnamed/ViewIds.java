package unnamed;

public final class ViewIds {
    public static final int recycler_view = R.id.recycler_view;
}

package unnamed;

public final class LayoutRes2 {
    public static final int activity_delete = R.layout.activity_delete;
}

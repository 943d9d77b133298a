package unnamed;

public final class StringRes {
    public static final int delete_success = R.string.delete_success;
    public static final int delete_failed = R.string.delete_failed;
}

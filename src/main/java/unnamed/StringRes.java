package unnamed;

public final class StringRes {
    public static final int delete_success = R.string.delete_success;
    public static final int delete_failed = R.string.delete_failed;
    public static final int share_app_failed = R.string.share_app_failed;
    public static final int more = R.string.more;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int terms_of_service = R.string.terms_of_service;
    public static final int projection_unavailable = R.string.projection_unavailable;
    public static final int record_error_saved = R.string.record_error_saved;
    public static final int record_error_unsaved = R.string.record_error_unsaved;
}

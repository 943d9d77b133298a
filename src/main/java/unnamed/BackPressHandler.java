package unnamed;

/**
 * A fragment that may take the Back key itself before its host does.
 */
public interface BackPressHandler {
    /** true when this fragment consumed Back. */
    boolean interceptBackPressed();
}

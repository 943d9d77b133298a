package unnamed;

/** The view helpers under the name some panels use: ViewClickUtils's calls. */
public final class ViewUtils extends ViewClickUtils {
    private ViewUtils() {
    }
}

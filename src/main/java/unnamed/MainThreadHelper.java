package unnamed;

/** The main-thread runner under the name some panels use: ThreadUtils's calls. */
public final class MainThreadHelper extends ThreadUtils {
    private MainThreadHelper() {
    }
}

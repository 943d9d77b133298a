package unnamed;

/** The editor's toasts under the name some panels use: ToastUtils's calls. */
public final class ToastHelper extends ToastUtils {
    private ToastHelper() {
    }
}

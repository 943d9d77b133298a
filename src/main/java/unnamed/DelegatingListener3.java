/*
 * Listener contract implementation that keeps only the given delegate target.
 */
package unnamed;

final class DelegatingListener3 implements ListenerContract {
    private final DelegateTarget target;

    DelegatingListener3(DelegateTarget target, ListenerOwner owner) {
        this.target = target;
    }
}

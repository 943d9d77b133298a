/*
 * A StatusSource with a fixed enabled flag and no result; toString reports Active or New from that
 * flag.
 */
package unnamed;

final class EmptyState implements StatusSource {

    private final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isEnabled() {
        return active;
    }

    @Override
    public StatusResult getResult() {
        return null;
    }

    @Override
    public String toString() {
        return "Empty{" + (isEnabled() ? "Active" : "New") + '}';
    }
}

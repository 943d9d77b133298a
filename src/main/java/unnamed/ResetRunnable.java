/*
 * Background task that resets the owner's shared state: it clears it, drops its current value,
 * then marks it inactive, in that order.
 */
package unnamed;

final class ResetRunnable extends BackgroundTask {
    final StateOwner owner;

    ResetRunnable(final StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ManagedState.clear(this.owner.state);
        ManagedState.setCurrent(this.owner.state, null);
        ManagedState.setActive(this.owner.state, false);
    }
}

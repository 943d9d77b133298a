/*
 * Wraps a StateProvider so that get calls it once and returns the cached result after that, using
 * double-checked locking on this instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("serial")
final class MemoizingSupplier implements Serializable, StateProvider {

    final StateProvider delegate;

    // the value returned from the first call to delegate.get(); constant for later calls
    transient Object value;

    // becomes true once value is initialized
    transient volatile boolean initialized;

    MemoizingSupplier(StateProvider delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        // The volatile flag read is the unlocked fast path. value is written before initialized is
        // set, so a thread that sees true also sees the value.
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    // A null result is cached as well, because the flag, not the value, marks
                    // completion. If the delegate throws, the flag stays false and the next call
                    // retries.
                    Object value = this.delegate.get();
                    this.value = value;
                    this.initialized = true;
                    return value;
                }
            }
        }
        return this.value;
    }

    public final String toString() {
        Object shown;
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        if (this.initialized) {
            shown = new StringBuilder("<supplier that returned ")
                    .append(this.value)
                    .append(">")
                    .toString();
        } else {
            shown = this.delegate;
        }
        return sb.append(shown).append(")").toString();
    }
}

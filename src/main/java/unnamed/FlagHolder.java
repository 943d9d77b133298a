/*
 * Holds a mutable FlagState reference and a separate atomic boolean. The boolean starts false,
 * markCompleted sets it to true and isCompleted reads it atomically.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {
    private FlagState state;
    private final AtomicBoolean flag = new AtomicBoolean(false);

    final FlagState getState() {
        return state;
    }

    final void setState(FlagState s) {
        state = s;
    }

    public final void markCompleted(boolean completed) {
        flag.set(true);
    }

    public final boolean isCompleted() {
        return flag.get();
    }
}

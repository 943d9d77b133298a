/*
 * Wraps a TaskRunner and its argument as a Callable for executors; call runs process(argument) and
 * always returns null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DispatchCallable implements Callable {
    public final TaskRunner target;

    public final TaskArgument argument;

    public DispatchCallable(TaskRunner target, TaskArgument argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        this.target.process(this.argument);
        return null;
    }

}

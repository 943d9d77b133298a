/*
 * Gives access to an Executor, a way to run a Runnable, and a SerialExecutor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider 
{
    Executor getExecutor();

    void execute(Runnable runnable);

    SerialExecutor getTaskRunner();
}

/*
 * Exposes a TaskDispatcher and an Executor through two accessors.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutorProvider {

    TaskDispatcher getDispatcher();

    Executor getExecutor();
}

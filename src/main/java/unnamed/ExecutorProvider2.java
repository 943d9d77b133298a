/*
 * Builds a new ScheduledWorker on every get() from the providers' current values, cast to
 * ScheduledExecutorService and WorkerDependency; a value of another type throws
 * ClassCastException.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorProvider2 implements Supplier {
  private final Provider executorProvider;

  private final Provider dependencyProvider;

  public ExecutorProvider2(Provider executorProvider, Provider dependencyProvider) {
    this.executorProvider = executorProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public final ScheduledWorker get() {
    return new ScheduledWorker(
        (ScheduledExecutorService) executorProvider.get(), (WorkerDependency) dependencyProvider.get());
  }
}

/*
 * Builds a new ExecutorHolder on each get() from a config helper and an executor taken from two
 * providers. The manager provider must be an AdConfigProvider, otherwise the cast fails at get()
 * time.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Service provider for {@link ExecutorHolder}. */
public final class ExecutorBackedProvider implements AdTypeSupplier {
  private final AdModule configProvider;
  private final InstanceProvider managerProvider;
  private final InstanceProvider executorProvider;

  public ExecutorBackedProvider(AdModule configProvider, InstanceProvider managerProvider, InstanceProvider executorProvider) {
    this.configProvider = configProvider;
    this.managerProvider = managerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object get() {
    AdConfigHelper configutil = ((AdConfigProvider) managerProvider).get();
    Executor executor = (Executor) executorProvider.get();
    return new ExecutorHolder(configutil, executor);
  }
}

/*
 * An immutable pair holding an arbitrary value together with an Executor, both fixed at
 * construction.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorHolder {
  public final Object value;
  public final Executor executor;

  public ExecutorHolder(Object obj, Executor executor) {
    this.value = obj;
    this.executor = executor;
  }
}

/*
 * Wraps the set read from its source in a SetValue; source must be a SetDataSource.
 */
package unnamed;

import java.util.Set;

public final class SetSupplier2 implements ValueFactory {
  private final InstanceSource source;

  public SetSupplier2(InstanceSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    Set set = ((SetDataSource) source).get();
    return new SetValue(set);
  }
}

/*
 * get supplies an immutable empty set, passed through EnumRegistry.validate before it is returned.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetSupplier implements AdTypeSupplier {
  private final ComponentSets source;

  public EmptySetSupplier(ComponentSets source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    Set<Object> result = Collections.emptySet();
    EnumRegistry.validate(result);
    return result;
  }
}

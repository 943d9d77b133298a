/*
 * Each get wraps the set from its provider, which must be a SetDataSource, in a new EventSink.
 */
package unnamed;

import java.util.Set;

public final class SetFactory implements Supplier {
   private final Provider provider;

   public SetFactory(Provider set) {
      this.provider = set;
   }

   @Override
   public final Object get() {
      Set set = ((SetDataSource)this.provider).getSet();
      return new EventSink(set);
   }
}

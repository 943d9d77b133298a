/*
 * Supplies a set of loaders that holds at most one item. The config provider and the shared
 * executor pool are read first, and the pool is checked for null, before the JSON provider is
 * consulted. A null JSON result gives an empty set. Any other result gives a one-item set holding
 * a ContextualLoader built from that config and pool.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

public final class ConsentSetProvider implements Supplier {
   private final Provider configProvider;
   private final Provider secondaryProvider;
   private final Provider jsonProvider;

   public ConsentSetProvider(Provider configProvider, Provider secondaryProvider, Provider jsonProvider) {
      this.configProvider = configProvider;
      this.secondaryProvider = secondaryProvider;
      this.jsonProvider = jsonProvider;
   }

   @Override
   public final Object get() {
      ConsentConfig configArg = (ConsentConfig)this.configProvider.get();
      ExecutorPool executorArg = SharedExecutors.pool;
      Preconditions.checkNotNull(executorArg);
      JSONObject jsonArg = (JSONObject)this.jsonProvider.get();
      Set set;
      // The executor check above runs even on this path, so a null SharedExecutors.pool fails here
      // too, not only when a loader would be built.
      if (jsonArg == null) {
         set = Collections.emptySet();
      } else {
         set = Collections.singleton(new ContextualLoader(configArg, executorArg));
      }

      Preconditions.checkNotNull(set);
      return set;
   }
}

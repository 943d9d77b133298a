/*
 * Exposes a ResultHolder as a Supplier. Both get() and the typed getResult() call
 * source.provideResult() on each call, with no caching.
 */
package unnamed;

public final class ResultProviderAdapter implements Supplier {
   private final ResultHolder source;

   public ResultProviderAdapter(ResultHolder source) {
      this.source = source;
   }

   public final StringPair getResult() {
      return this.source.provideResult();
   }

   @Override
   public final Object get() {
      return this.source.provideResult();
   }
}

/*
 * Supplies the delegate's value after passing it through Preconditions.checkNotNull; getNonNull
 * and get do the same and differ only in declared return type.
 */
package unnamed;

public final class NonNullSupplier implements Supplier {
   private final ValueSource delegate;

   public NonNullSupplier(ValueSource delegate) {
      this.delegate = delegate;
   }

   public final Value getNonNull() {
      Value userManager = this.delegate.get();
      Preconditions.checkNotNull(userManager);
      return userManager;
   }

   @Override
   public final Object get() {
      Value userManager = this.delegate.get();
      Preconditions.checkNotNull(userManager);
      return userManager;
   }
}

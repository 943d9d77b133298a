/*
 * Fluent builder: each setter stores its value and returns this, and build passes both values,
 * null if never set, to SimpleStringPair with null as the third argument.
 */
package unnamed;

final class StringPairBuilder extends AbstractStringPairBuilder {
   private String firstValue;
   private String secondValue;

   @Override
   public final AbstractStringPairBuilder setSecondValue(String secondValue) {
      this.secondValue = secondValue;
      return this;
   }

   @Override
   public final AbstractStringPairBuilder setFirstValue(String firstValue) {
      this.firstValue = firstValue;
      return this;
   }

   @Override
   public final StringPair build() {
      return new SimpleStringPair(this.firstValue, this.secondValue, null);
   }
}

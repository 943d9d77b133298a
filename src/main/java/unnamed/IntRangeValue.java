/*
 * Represents an inclusive int range with step 1, treated as empty when start is greater than end;
 * EMPTY holds the range 1..0. equals counts any two empty ranges as equal whatever their bounds,
 * and hashCode returns -1 for every empty range to match, so 5..3 equals 1..0.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRangeValue extends IntRangeBase {
   private static final IntRangeValue EMPTY;
   public static final Companion companion;

   static {
      Companion var0 = new Companion((DefaultConstructorMarker)null);
      companion = var0;
      EMPTY = new IntRangeValue(1, 0);
   }

   public IntRangeValue(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public boolean equals(Object other) {
      if (other instanceof IntRangeValue) {
         // Bounds are compared only when at least one side is non-empty; for two empty ranges the
         // check is skipped and true is returned.
         if (!this.isEmpty() || !((IntRangeValue)other).isEmpty()) {
            int start = this.getStart();
            IntRangeValue otherRange = (IntRangeValue)other;
            if (start != otherRange.getStart() || this.getEndInclusive() != otherRange.getEndInclusive()) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   public int hashCode() {
      return this.isEmpty() ? -1 : this.getStart() * 31 + this.getEndInclusive();
   }

   public boolean isEmpty() {
      return this.getStart() > this.getEndInclusive();
   }

   public boolean contains(int value) {
      return this.getStart() <= value && value <= this.getEndInclusive();
   }

   public String toString() {
      return this.getStart() + ".." + this.getEndInclusive();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}

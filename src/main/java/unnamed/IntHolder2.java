package unnamed;

/**
 * Mutable int box: everyone holding the same instance sees writes to value.
 */
public class IntHolder2 {
   public int value;

   public IntHolder2(int value) {
      this.value = value;
   }
}

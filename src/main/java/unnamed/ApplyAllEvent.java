/*
 * Holds one public, mutable int value passed in at construction.
 */
package unnamed;

public class ApplyAllEvent {
   public int value;

   public ApplyAllEvent(int value) {
      this.value = value;
   }
}

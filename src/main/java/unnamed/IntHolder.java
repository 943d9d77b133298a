/*
 * Mutable box for one int, so callers can share and change the value through one object.
 */
package unnamed;

public class IntHolder  {
    public int value;

    public IntHolder(int i) {
        value = i;
    }
}

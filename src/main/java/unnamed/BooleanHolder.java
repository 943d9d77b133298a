/*
 * Holds one boolean fixed at construction and returns it unchanged.
 */
package unnamed;

public class BooleanHolder {
    private boolean flag;
    public BooleanHolder(boolean flag) { this.flag = flag; }
    public boolean getFlag() { return flag; }
}

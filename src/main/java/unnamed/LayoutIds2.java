/*
 * Exposes a single int layout ID, set once in a static initializer.
 */
package unnamed;

public final class LayoutIds2 {

    public static final int layoutId;

    static {
        layoutId = 2130969438;
    }
}

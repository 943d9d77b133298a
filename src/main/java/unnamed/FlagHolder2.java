package unnamed;

/**
 * Holds a boolean state
 */
public class FlagHolder2 {
    /**
     * Starts true. The field is package-private, mutable and not synchronized.
     */
    boolean enabled = true;
}

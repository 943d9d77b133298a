package unnamed;

/**
 * Immutable int wrapper; the value is fixed at construction.
 */
public final class IntHolder3 {
    private final int value;

    public IntHolder3(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}

package unnamed;

/**
 * Holds the int value read from a {@link ValueSource}.
 */
public final class ValueHolder {
    public final int value;

    /**
     * The value is read once, here, and never changes afterwards.
     */
    ValueHolder(ValueSource reader, ValueOptions options) {
        this.value = ValueSource.readValue(reader);
    }
}

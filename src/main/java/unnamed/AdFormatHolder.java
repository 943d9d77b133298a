/*
 * Immutable holder for one int value fixed when constructed.
 */
package unnamed;

public final class AdFormatHolder {
    private final int value;

    public AdFormatHolder(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}

/*
 * Chainable holder for one int option, defaulting to 2, read back through readValue.
 */
package unnamed;

public final class OptionsBuilder {
    private int value = 2;
    static int readValue(OptionsBuilder builder) {
        return builder.value;
    }
    public final OptionsBuilder setValue(int arg) {
        this.value = arg;
        return this;
    }
}

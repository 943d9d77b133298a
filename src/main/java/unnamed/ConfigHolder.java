/*
 * Mutable holder with one public StringPair field, null until assigned.
 */
package unnamed;

public final class ConfigHolder {
    public StringPair payload;
}

/*
 * Fixed set of three named prefix variants created once in the static block. The private
 * constructor allows no others, and equals is not overridden, so instances compare by identity;
 * toString gives the name.
 */
package unnamed;

public final class PrefixVariant
{
    public static final PrefixVariant TINK;
    public static final PrefixVariant CRUNCHY;
    public static final PrefixVariant NO_PREFIX;
    private final String name;

    private PrefixVariant(final String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    static {
        TINK = new PrefixVariant("TINK");
        CRUNCHY = new PrefixVariant("CRUNCHY");
        NO_PREFIX = new PrefixVariant("NO_PREFIX");
    }
}

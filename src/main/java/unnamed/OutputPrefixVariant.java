/*
 * A closed set of three named values: the private constructor allows no other instances, so they
 * compare by identity, and toString returns each name.
 */
package unnamed;

public final class OutputPrefixVariant {
	private final String name;
	private OutputPrefixVariant(String name) {
		this.name = name;
	}
	@Override
	public final String toString() {
		return name;
	}
	
	public static final OutputPrefixVariant TINK = new OutputPrefixVariant("TINK");
	public static final OutputPrefixVariant CRUNCHY = new OutputPrefixVariant("CRUNCHY");
	public static final OutputPrefixVariant NO_PREFIX = new OutputPrefixVariant("NO_PREFIX");
}

package unnamed;

/**
 * Fixed set of named constants. They compare by identity, since equals is not overridden.
 */
public final class OutputPrefixType2 {
	private final String name;
	private OutputPrefixType2(String name) {
		this.name = name;
	}
	@Override
	public final String toString() {
		return name;
	}
	
	public static final OutputPrefixType2 TINK = new OutputPrefixType2("TINK");
	public static final OutputPrefixType2 CRUNCHY = new OutputPrefixType2("CRUNCHY");
	public static final OutputPrefixType2 NO_PREFIX = new OutputPrefixType2("NO_PREFIX");
}

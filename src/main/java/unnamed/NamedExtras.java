package unnamed;

/** Named extra data. */
public interface NamedExtras {

    /** Returns the name of extra. */
    String getName();

    /** Returns the bytes of extra. */
    byte[] getExtras();
}

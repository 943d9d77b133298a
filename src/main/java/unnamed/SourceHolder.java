/*
 * Holds one Source in a public final field set at construction.
 */
package unnamed;

public final class SourceHolder {
    public final Source delegate;

    public SourceHolder(Source delegate) {
        this.delegate = delegate;
    }

}

/*
 * Holds a BaseSource as a DataSource; the options argument is not stored.
 */
package unnamed;

final class WrappedSource implements DataSource {
    private final BaseSource source;

    WrappedSource(BaseSource source, Options options) {
        this.source = source;
    }
}

/*
 * Exposes one shared BundleCreator instance; the private constructor blocks creating others.
 */
package unnamed;

public final class NoOpSingleton implements BundleCreator {
    public static final NoOpSingleton INSTANCE = new NoOpSingleton();

    private NoOpSingleton() {
        // singleton
    }
}

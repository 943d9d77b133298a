/*
 * Stateless BundleCreator shared through a single instance; the private constructor blocks any
 * others.
 */
package unnamed;

public final class DefaultBundleCreator implements BundleCreator {
    public static final DefaultBundleCreator INSTANCE = new DefaultBundleCreator();

    private DefaultBundleCreator() {
    }
}

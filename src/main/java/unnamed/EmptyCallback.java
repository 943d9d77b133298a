/*
 * Provides one shared BundleCreator instance, created at class load, that adds no members of its
 * own.
 */
package unnamed;

public final class EmptyCallback implements BundleCreator {
    public static final EmptyCallback INSTANCE;

    static {
        INSTANCE = new EmptyCallback();
    }

    private EmptyCallback() {

    }
}

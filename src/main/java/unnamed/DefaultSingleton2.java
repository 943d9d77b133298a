/*
 * Holds the single shared Singleton instance; the private constructor blocks other instances.
 */
package unnamed;

public final class DefaultSingleton2 implements Singleton {
    public static final DefaultSingleton2 INSTANCE = new DefaultSingleton2();

    private DefaultSingleton2() {
    }
}

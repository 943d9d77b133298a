/*
 * Single shared Marker instance; the private constructor prevents any other instance.
 */
package unnamed;

public final class DefaultSingleton implements Marker {

    public static final DefaultSingleton INSTANCE = new DefaultSingleton();

    private DefaultSingleton() {
    }
}

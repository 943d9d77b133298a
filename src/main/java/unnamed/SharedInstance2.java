/*
 * Stateless singleton: the private constructor leaves INSTANCE as the only instance.
 */
package unnamed;

public final class SharedInstance2 implements Singleton {
    public static final SharedInstance2 INSTANCE = new SharedInstance2();

    private SharedInstance2() {
    }
}

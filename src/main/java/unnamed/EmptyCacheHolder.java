/*
 * Stateless singleton that returns a fresh ValueDelegate from every createSubject call.
 */
package unnamed;

public final class EmptyCacheHolder {
    public static final EmptyCacheHolder INSTANCE = new EmptyCacheHolder();

    private EmptyCacheHolder() {
    }

    public final <T> PropertyDelegate<Object, T> createSubject() {
        return new ValueDelegate<>();
    }
}

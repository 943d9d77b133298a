/*
 * Adds a suppressed throwable through reflection and does nothing when the method is missing or
 * the call fails.
 */
package unnamed;

public final class ThrowableUtil {
    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable, suppressed);
        } catch (Exception unused) {
        }
    }
}

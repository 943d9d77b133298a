/*
 * Picks one makeAccessible implementation when the class loads: the legacy helper when the
 * runtime's major version is below 9, the modern one otherwise.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionHelper {
    private static final ReflectionHelper instance = RuntimeVersion.getMajor() < 9 ? new LegacyReflectionHelper() : new ModernReflectionHelper();

    public abstract void makeAccessible(AccessibleObject accessibleObject);

    public static ReflectionHelper getInstance() {
        return instance;
    }
}

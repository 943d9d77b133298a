package unnamed;

import java.lang.reflect.Field;

/** Reads a declared field of a class, made accessible. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

/*
 * Captures a full generic type and keeps its normalized form, raw class and precomputed hash. The
 * type comes either from an anonymous subclass's type argument, through the protected constructor,
 * or from a given Type. Equality and text defer to TypeUtils, so two references compare by type
 * structure rather than identity.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    final Type type;

    final Class<? super T> rawType;

    final int hash;

    protected TypeReference() {
        type = resolveSupertypeArgument(getClass());
        rawType = (Class<? super T>) TypeUtils.getRawType(type);
        hash = type.hashCode();
    }

    TypeReference(Type type) {
        this.type = TypeUtils.normalize(SkinConfig.checkNotNull(type));
        rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        hash = this.type.hashCode();
    }

    public static <T> TypeReference<T> fromClass(Class<T> type) {
        return new TypeReference<>(type);
    }

    public static TypeReference<?> fromType(Type type) {
        return new TypeReference<>(type);
    }

    /**
     * Reads the first type argument of the subclass's direct generic superclass. A subclass
     * declared without one has a plain Class superclass and is rejected. Example: new
     * TypeReference<List<String>>() {} yields List<String>.
     */
    static Type resolveSupertypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
	    throw new RuntimeException("Missing type parameter.");
        }
	ParameterizedType parameterized = (ParameterizedType) superclass;
	return TypeUtils.normalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeReference
                && TypeUtils.typeEquals(type, ((TypeReference<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }
}

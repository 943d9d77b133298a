/*
 * Abstract base for factories that build a primitive object from key data and report which
 * primitive class they produce.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class PrimitiveFactory {

    private final Class primitiveClass;

    public PrimitiveFactory(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    public abstract Object createPrimitive(PrimitiveKey keyData)
            throws GeneralSecurityException;

    final Class getPrimitiveClass() {
        return primitiveClass;
    }
}

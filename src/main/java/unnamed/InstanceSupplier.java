/*
 * Serializable holder whose get returns the same object it was built with. Two holders are equal
 * when their objects are the same reference, or when this holder's object is non-null and equals
 * the other one. hashCode hashes a one-element array, so a null object hashes without error.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

final class InstanceSupplier implements Serializable, StateProvider {
    final Object instance;

    InstanceSupplier(Object obj) {
        this.instance = obj;
    }

    @Override
    public final Object get() {
        return this.instance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof InstanceSupplier) {
            InstanceSupplier that = (InstanceSupplier) obj;
            Object otherObj = that.instance;
            return this.instance == otherObj || (this.instance != null && this.instance.equals(otherObj));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.instance});
    }

    @Override
    public final String toString() {
        return "Suppliers.ofInstance(" + this.instance + ")";
    }
}

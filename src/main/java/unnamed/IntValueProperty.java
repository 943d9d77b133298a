/*
 * Property for int targets: set unboxes the Integer into setIntValue, so a null value throws.
 */
package unnamed;

import android.util.Property;

public abstract class IntValueProperty<T> extends Property<T, Integer> {

    public IntValueProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setIntValue(object, value);
    }

    public abstract void setIntValue(T object, int value);
}

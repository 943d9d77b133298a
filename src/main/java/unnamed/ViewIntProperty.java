package unnamed;

import android.util.Property;

/**
 * An int property of a view that an ObjectAnimator drives through setValue.
 */
public abstract class ViewIntProperty<T> extends Property<T, Integer> {

    public ViewIntProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setValue(T object, int value);

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }
}

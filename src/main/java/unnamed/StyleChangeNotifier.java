package unnamed;

import java.beans.PropertyChangeSupport;
import java.util.Arrays;

/**
 * Tells property-change listeners which text style property changed, with the old and new value;
 * float and array values are compared by value, so an unchanged value fires nothing.
 */
public class StyleChangeNotifier extends PropertyChangeSupport {

    public StyleChangeNotifier(Object source) {
        super(source);
    }

    public void fireFloatChange(String property, float oldValue, float newValue) {
        if (Float.compare(oldValue, newValue) != 0) {
            firePropertyChange(property, Float.valueOf(oldValue), Float.valueOf(newValue));
        }
    }

    public void fireArrayChange(String property, int[] oldValue, int[] newValue) {
        if (!Arrays.equals(oldValue, newValue)) {
            firePropertyChange(property, oldValue, newValue);
        }
    }

    public void firePropertyChange(String property, float[] oldValue, float[] newValue) {
        if (!Arrays.equals(oldValue, newValue)) {
            super.firePropertyChange(property, (Object) oldValue, (Object) newValue);
        }
    }
}

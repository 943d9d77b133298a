/*
 * Property delegate that keeps the last value given to setValue, first passing property and value
 * to cb1.e.
 */
package unnamed;

final class ValueDelegate<T> implements PropertyDelegate<Object, T> {
    private T value;

    public ValueDelegate() {}

    @Override
    public void setValue(Object obj, PropertyRef<?> property, T newValue) {
        cb1.e(property, "property");
        cb1.e(newValue, "value");
        value = newValue;
    }
}

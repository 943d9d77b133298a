/*
 * Wraps one value, fixed at construction, so it can be stored or passed as a single object.
 */
package unnamed;

final class ValueHolder2 {
    final Object value;
    ValueHolder2(final Object value) {
        this.value = value;
    }
}

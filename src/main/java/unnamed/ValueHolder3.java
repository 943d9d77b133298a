/*
 * Mutable holder for one public value, declared Comparable.
 */
package unnamed;

final class ValueHolder3 implements Comparable {
    public Object value;

    @Override
    public final int compareTo(Object another) {
        throw null;
    }
}

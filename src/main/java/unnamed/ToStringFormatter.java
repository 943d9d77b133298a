/*
 * Builds a "Name{v1, v2}" string from values added in order and kept in a singly linked list
 * behind an empty head node. For example, className "Point" with values 1 and null gives "Point{1,
 * null}".
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class ToStringFormatter {
    private final String className;
    private final ValueNode head;
    private ValueNode tail;

    ToStringFormatter(String str, HelperFactory helperFactory) {
        // head is a sentinel whose value is never printed; tail starts at head, so the first
        // addValue links directly after it.
        this.tail = this.head = new ValueNode(null);
        this.className = Objects.requireNonNull(str);
    }


    public final ToStringFormatter addValue(Object obj) {
        ValueNode valueNode = new ValueNode(null);
        this.tail.next = valueNode;
        this.tail = valueNode;
        valueNode.value = obj;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder body = new StringBuilder(32).append(this.className).append('{');
        ValueNode next = this.head.next;
        // The separator starts empty, so ", " comes only before the second and later values.
        String separator = "";
        while (next != null) {
            Object value = next.value;
            body.append(separator);
            separator = ", ";
            if (value != null && value.getClass().isArray()) {
                // Wrap the array so nested arrays print their contents, then strip the outer brackets
                final String deepToString = Arrays.deepToString(new Object[]{value});
                // For int[]{1, 2}, deepToString gives "[[1, 2]]", and keeping characters 1 to
                // length-1 leaves "[1, 2]".
                body.append((CharSequence)deepToString, 1, deepToString.length() - 1);
            }
            else {
                body.append(value);
            }
            next = next.next;
        }
        return body.append('}').toString();
    }
}

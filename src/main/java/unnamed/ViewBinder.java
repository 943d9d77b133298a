/*
 * Interface for resolving an element in its list context and for typed binding of a target.
 */
package unnamed;

import java.util.List;

public interface ViewBinder {
    void resolve(Element element, int index, List<Element> elements, Element parent);

    <T> void bind(T target, Binding<T> binding);
}

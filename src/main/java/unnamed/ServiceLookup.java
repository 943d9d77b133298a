/*
 * Finds services by class: one instance, all instances as a set, lazy wrappers of either, or a
 * flow.
 */
package unnamed;

import java.util.Set;

public interface ServiceLookup {
    <T> T get(Class<T> key);
    <T> Lazy<T> getLazy(Class<T> key);
    <T> Lazy<Set<T>> getAllLazy(Class<T> key);
    <T> Set<T> getAll(Class<T> key);

    <T> Flow<T> getFlow(Class<T> key);
}

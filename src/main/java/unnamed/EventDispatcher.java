/*
 * Single-method callback that performs some action against the object it is given.
 */
package unnamed;

public interface EventDispatcher {
    void dispatch(Object target);
}

/*
 * A resource that can be released and reports whether it was.
 */
package unnamed;

public interface StatefulReleasable {
    boolean isReleased();

    void release();
}

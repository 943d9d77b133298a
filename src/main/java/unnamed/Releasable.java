/*
 * Declares a single release operation that implementing classes provide.
 */
package unnamed;

public interface Releasable {
   void release();
}

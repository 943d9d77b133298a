/*
 * Declares a single method that reports an int count.
 */
package unnamed;

interface CountProvider {
  int count();
}

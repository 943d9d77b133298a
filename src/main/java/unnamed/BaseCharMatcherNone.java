/*
 * Base matcher whose toString always returns the fixed text CharMatcher.none().
 */
package unnamed;

abstract class BaseCharMatcherNone extends CharMatcherBase {
  private final String description;

  BaseCharMatcherNone(String description) {
    this.description = "CharMatcher.none()";
  }

  @Override
  public final String toString() {
    return description;
  }
}

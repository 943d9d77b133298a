/*
 * A single-method test that decides whether a given string matches.
 */
package unnamed;

public interface StringPredicate {
  boolean test(String str);
}

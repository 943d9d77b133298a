/*
 * Pairs a primary and a secondary result in two public final fields set once by the constructor.
 */
package unnamed;

public final class ResultPair {

  public final PrimaryResult first;

  public final SecondaryResult second;

  public ResultPair(PrimaryResult first, SecondaryResult second) {
    this.first = first;
    this.second = second;
  }
}

/*
 * Holds one ResultSource, fixed at construction and exposed package-wide.
 */
package unnamed;

final class ResultHolder3 {
  final ResultSource delegate;

  ResultHolder3(ResultSource delegate) {
    this.delegate = delegate;
  }
}

/*
 * Holds one WrappedResult in a public final field.
 */
package unnamed;

public final class ResultHolder2 {
  public final WrappedResult delegate;

  public ResultHolder2(WrappedResult delegate) {
    this.delegate = delegate;
  }
}

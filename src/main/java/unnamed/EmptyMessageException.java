/*
 * Exception whose public constructors pass the detail message through Objects2.checkNotEmpty
 * before it reaches Exception. The deprecated no-argument constructor skips that step.
 */
package unnamed;

public class EmptyMessageException extends Exception {
  @Deprecated
  protected EmptyMessageException() {
  }

  public EmptyMessageException(final String message) {
    super(Objects2.checkNotEmpty(message, "Detail message must not be empty"));
  }

  public EmptyMessageException(final String message, final Throwable cause) {
    super(Objects2.checkNotEmpty(message, "Detail message must not be empty"), cause);
  }
}

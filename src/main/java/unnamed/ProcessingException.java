/*
 * Checked exception raised for a ProcessingStep, with an optional cause.
 */
package unnamed;

public final class ProcessingException extends Exception {
  public ProcessingException(ProcessingStep join, Throwable cause) {
    super(cause);
  }

  public ProcessingException(ProcessingStep join) {
  }
}

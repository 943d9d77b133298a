/*
 * Checked exception that passes a message, a cause, or both to Exception.
 */
package unnamed;

public class EditException extends Exception {
  public EditException(String message) {
    super(message);
  }

  public EditException(String message, Throwable cause) {
    super(message, cause);
  }

  public EditException(Throwable cause) {
    super(cause);
  }
}

package unnamed;

/** Thrown when webview initialization fails. */
public final class WebViewInitException extends Exception {
  /**
   * The message argument is not used; every instance carries the fixed text plus the cause.
   */
  public WebViewInitException(String message, Throwable cause) {
    super("Webview initialization failed.", cause);
  }
}

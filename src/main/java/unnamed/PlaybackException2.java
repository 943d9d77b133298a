/*
 * Checked exception that carries an integer error code and a millisecond timestamp alongside its
 * message and cause. The five static key strings are the base-36 forms of 0 to 4, and CREATOR
 * points to a shared bundle creator.
 */
package unnamed;

public class PlaybackException2 extends Exception {

  protected PlaybackException2(String message, Throwable cause, int errorCode, long timestampMs) {
    super(message, cause);
    this.errorCode = errorCode;
    this.timestampMs = timestampMs;
  }

  private static final String FIELD_ERROR_CODE = Integer.toString(0, 36);
  private static final String FIELD_TIMESTAMP_MS = Integer.toString(1, 36);
  private static final String FIELD_MESSAGE = Integer.toString(2, 36);
  private static final String FIELD_CAUSE = Integer.toString(3, 36);
  private static final String FIELD_EXTRA = Integer.toString(4, 36);
  public static final BundleCreator CREATOR = ErrorBundles.INSTANCE;

  public final int errorCode;

  public final long timestampMs;
}

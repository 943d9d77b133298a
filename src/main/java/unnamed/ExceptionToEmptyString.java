package unnamed;

/**
 * Produce empty string if there is an exception.
 */
public final class ExceptionToEmptyString implements zb8 {
  public static final ExceptionToEmptyString INSTANCE = new ExceptionToEmptyString();

  private ExceptionToEmptyString() {}

  @Override
  public final Object a(final Object e) {
    // Every exception maps to an empty string. A non-Exception argument fails this cast.
    Exception exception = (Exception) e;
    return "";
  }
}

/*
 * Holds two shared outcomes, not cancelled and cancelled, both without a cause. When
 * AbstractFuture.useNullResults is set, both stay null.
 */
package unnamed;

final class Result {
  static Result falseResult;
  static Result trueResult;

  static {
    if (AbstractFuture.useNullResults) {
      falseResult = null;
      trueResult = null;
    } else {
      falseResult = new Result(false, null);
      trueResult = new Result(true, null);
    }
  }

  final boolean cancelled;
  final Throwable cause;

  Result(boolean cancelled, Throwable cause) {
    this.cancelled = cancelled;
    this.cause = cause;
  }
}

/*
 * Holds a clip reference with the exception it failed with. onSuccess only casts its argument to
 * ClipListener, so an argument of any other type throws ClassCastException.
 */
package unnamed;

public final class FailedResult implements ConsumerThree {
  public final ClipRef task;
  public final Exception exception;

  public FailedResult(ClipRef clipRef, Exception failure) {
    this.task = clipRef;
    this.exception = failure;
  }

  @Override
  public final void onSuccess(Object obj) {
    ClipListener listener = (ClipListener) obj;
  }
}

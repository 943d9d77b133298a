package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener that applies the continuation to a completed task,
 * and resolves taskCompletionSource with its result.
 *
 * @param <TResult> The type of the task.
 * @param <TContinuationResult> The result type of the task returned by the continuation.
 */
final class ContinueWithTask<TResult, TContinuationResult>
    implements SuccessCallback<TContinuationResult>,
    FailureCallback,
    CancelledCallback,
    CompletionListener {

  /**
   * Runs a continuation that yields a task on the given executor, and forwards that task's outcome
   * to taskCompletionSource.
   */
  private final Continuation<TResult, Task<TContinuationResult>> continuation;
  private final Executor executor;
  private final d4a<TContinuationResult> taskCompletionSource;

  public ContinueWithTask(
      Executor executor,
      Continuation<TResult, Task<TContinuationResult>> continuation,
      d4a<TContinuationResult> taskCompletionSource) {
    this.executor = executor;
    this.continuation = continuation;
    this.taskCompletionSource = taskCompletionSource;
  }

  /**
   * Static accessors let CompletionRunnable reach the private fields.
   */
  static Continuation getContinuation(ContinueWithTask task) {
    return task.continuation;
  }

  static d4a getTaskCompletionSource(ContinueWithTask task) {
    return task.taskCompletionSource;
  }

  @Override
  public final void onComplete(Task task) {
    // execute the continuation
    executor.execute(new CompletionRunnable(this, task));
  }

  @Override
  public final void setResult(final TContinuationResult result) {
    // The three callbacks below each forward one kind of outcome to taskCompletionSource.
    taskCompletionSource.r(result);
  }

  @Override
  public final void setCancelled() {
    taskCompletionSource.s();
  }

  @Override
  public final void onFailure(Exception e) {
    taskCompletionSource.q(e);
  }
}

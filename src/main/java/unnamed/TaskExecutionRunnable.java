/*
 * Runs a task's continuation and settles the owner's result source once. It reports canceled if
 * the input task was canceled, the failure if the continuation threw, and otherwise the
 * continuation's return value.
 */
package unnamed;

final class TaskExecutionRunnable implements Runnable {
   final ContinuationTask owner;
   final PendingTask request;

   TaskExecutionRunnable(ContinuationTask owner, PendingTask request) {
      this.owner = owner;
      this.request = request;
   }

   public final void run() {
      // A canceled input skips the continuation entirely.
      if (this.request.isCanceled()) {
         ContinuationTask.getResultSource(this.owner).setCanceled();
         return;
      }

      Object result;
      try {
         result = ContinuationTask.getContinuation(this.owner).apply(this.request);
      } catch (TaskExecutionException exception) {
         // A wrapped Exception cause is unwrapped so the result source sees the original failure.
         // A cause that is not an Exception, such as an Error, leaves the wrapper itself as the
         // failure.
         if (exception.getCause() instanceof Exception) {
            ContinuationTask.getResultSource(this.owner).setException((Exception) exception.getCause());
            return;
         }
         ContinuationTask.getResultSource(this.owner).setException(exception);
         return;
      } catch (Exception e) {
         ContinuationTask.getResultSource(this.owner).setException(e);
         return;
      }

      // setResult sits outside the try, so an exception it throws propagates instead of being
      // reported as a continuation failure.
      ContinuationTask.getResultSource(this.owner).setResult(result);
   }
}

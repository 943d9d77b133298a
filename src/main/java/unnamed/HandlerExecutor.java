/*
 * Runs each task by posting it to the given Handler, so execute returns at once and the task runs
 * later on that handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor {
    final Handler handler;
    HandlerExecutor(final ExecutorHost method, final Handler handler) {
      this.handler = handler;
    }
  
    @Override
    public final void execute(final Runnable runnable) {
      this.handler.post(runnable);
    }
}

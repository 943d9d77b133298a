/*
 * Task base whose completion is reported through an output future run on a given executor. Success
 * and failure both clear the future's task link first. Failures are then unwrapped or turned into
 * a cancellation, while results go to the subclass through onResult.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 可执行任务的抽象基类，继承自 AbstractTask2
 */
abstract class ExecutingFutureTask extends AbstractTask2 {
    final ResultFuture outputFuture;
    private final Executor executor;

    /**
     * 构造执行中的任务
     * @param outputFuture 输出 Future
     * @param executor 执行器
     */
    ExecutingFutureTask(ResultFuture outputFuture, Executor executor) {
        this.outputFuture = outputFuture;
        // Calling getClass on a null executor throws NullPointerException, so a missing executor
        // fails at construction.
        executor.getClass();
        this.executor = executor;
    }

    /**
     * 任务失败时调用，设置 Future 异常或取消
     */
    @Override
    final void onFailure(Throwable throwable) {
        // The task link is cleared before the future completes, in both the failure and success
        // paths.
        ResultFuture.setTask(this.outputFuture, null);
        if (throwable instanceof ExecutionException) {
            this.outputFuture.setException(((ExecutionException) throwable).getCause());
        } else if (throwable instanceof CancellationException) {
            // A cancellation cancels the output without interrupting, and an ExecutionException
            // passes on only its cause.
            this.outputFuture.cancel(false);
        } else {
            this.outputFuture.setException(throwable);
        }
    }

    /**
     * 任务成功时调用，交由 onResult 处理结果
     */
    @Override
    final void onSuccess(Object obj) {
        ResultFuture.setTask(this.outputFuture, null);
        onResult(obj);
    }

    /**
     * 检查输出 Future 是否完成
     */
    @Override
    final boolean checkDone() {
        return this.outputFuture.isDone();
    }

    /**
     * 处理结果的抽象方法
     */
    abstract void onResult(Object obj);

    /**
     * 执行任务，将自身提交给执行器
     */
    final void execute() {
        try {
            // If the executor refuses the task, the refusal becomes the output's exception instead
            // of reaching the caller.
            this.executor.execute(this);
        } catch (RejectedExecutionException e) {
            this.outputFuture.setException(e);
        }
    }
}

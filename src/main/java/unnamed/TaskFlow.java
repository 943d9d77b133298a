/*
 * Wraps an RxJava Observable in immutable steps. create or fromCallable builds the wrapper. runOn
 * and deliverOn each return a new TaskFlow with subscribeOn or observeOn added. subscribe starts
 * the work and returns a CancelableTask around the subscription. Nothing runs until a subscribe
 * call is made.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * A piece of background work and where its results are delivered, over RxJava:
 * TaskFlow.create(source).runOn(TaskSchedulers.io()).deliverOn(UiScheduler.main()).subscribe(...).
 */
public final class TaskFlow<T> {
    private final Observable<T> observable;

    private TaskFlow(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> TaskFlow<T> create(TaskSource<T> source) {
        // The TaskSource runs once for each subscription, on the runOn scheduler, and writes
        // through a TaskEmitter adapter.
        return new TaskFlow<>(Observable.create(emitter -> source.emit(new TaskEmitter<>(emitter))));
    }

    public static <T> TaskFlow<T> fromCallable(Callable<T> callable) {
        return new TaskFlow<>(Observable.fromCallable(callable));
    }

    /** The work runs on this scheduler. */
    public TaskFlow<T> runOn(Scheduler scheduler) {
        return new TaskFlow<>(observable.subscribeOn(scheduler));
    }

    /** The handlers are called on this scheduler. */
    public TaskFlow<T> deliverOn(Scheduler scheduler) {
        return new TaskFlow<>(observable.observeOn(scheduler));
    }

    public CancelableTask subscribe(ValueHandler<T> onNext, ValueHandler<Throwable> onError, CompleteAction onComplete) {
        return new CancelableTask(observable.subscribe(onNext::accept, onError::accept, onComplete::run));
    }

    public CancelableTask subscribeResult(ValueHandler<T> onResult, ValueHandler<Throwable> onError) {
        // Completion is not reported here; use subscribe when the end matters.
        return new CancelableTask(observable.subscribe(onResult::accept, onError::accept));
    }
}

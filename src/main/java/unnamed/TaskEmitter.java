package unnamed;

import io.reactivex.ObservableEmitter;

/** Where a TaskSource hands its results; after an error or the end, further calls are dropped. */
public final class TaskEmitter<T> {
    private final ObservableEmitter<T> emitter;

    TaskEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void next(T value) {
        if (value == null) {
            emitter.tryOnError(new NullPointerException("TaskEmitter.next(null)"));
        } else {
            emitter.onNext(value);
        }
    }

    public void onError(Throwable error) {
        emitter.tryOnError(error);
    }

    public void complete() {
        emitter.onComplete();
    }
}

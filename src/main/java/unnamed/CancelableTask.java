package unnamed;

import io.reactivex.disposables.Disposable;

/** A running TaskFlow that can be cancelled: its handlers are not called after cancel. */
public final class CancelableTask {
    private final Disposable disposable;

    CancelableTask(Disposable disposable) {
        this.disposable = disposable;
    }

    public boolean isCanceled() {
        return disposable.isDisposed();
    }

    public void cancel() {
        disposable.dispose();
    }
}

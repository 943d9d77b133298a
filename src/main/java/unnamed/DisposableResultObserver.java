/*
 * Base observer whose disposal state lives in one DisposableSet. add registers further disposables
 * into that set, and dispose and isDisposed delegate to it; subclasses supply onNext and onError.
 */
package unnamed;

public abstract class DisposableResultObserver<T> implements ErrorInfo2
{
    private final DisposableSet disposables;

    public DisposableResultObserver() {
        this.disposables = new DisposableSet();
    }

    public final void add(final ErrorInfo2 disposable) {
        this.disposables.add(disposable);
    }

    public abstract void onError(final Throwable error);

    @Override
    public final boolean isDisposed() {
        return this.disposables.isDisposed();
    }

    public abstract void onNext(final T value);

    @Override
    public final void dispose() {
        this.disposables.dispose();
    }
}

/*
 * Turns a single-value source into a Maybe that passes the value on only when the predicate
 * accepts it. Each subscriber gets its own FilterObserver. That observer subscribes upstream and
 * hands itself downstream as the Disposable. It then maps the predicate's answer onto success,
 * empty completion or error.
 */
package unnamed;

public final class FilterObservable<T> extends Maybe<T> {
    final SingleSource<T> source;
    final Predicate<? super T> predicate;

    public FilterObservable(SingleSource<T> observableSource, Predicate<? super T> predicate) {
        this.source = observableSource;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(ResultCallback<? super T> observer) {
        this.source.subscribe(new FilterObserver<>(observer, this.predicate));
    }

    static final class FilterObserver<T> implements SourceObserver<T>, Disposable {
        final ResultCallback<? super T> downstream;
        final Predicate<? super T> predicate;
        Disposable upstream;

        FilterObserver(ResultCallback<? super T> observer, Predicate<? super T> predicate) {
            this.downstream = observer;
            this.predicate = predicate;
        }

        /**
         * An accepted value goes to onSuccess, and a rejected one ends the Maybe empty through
         * onComplete. If the predicate throws, fatal errors are rethrown and other errors are sent
         * to onError.
         */
        @Override
        public void onNext(T obj) {
            boolean test;
            try {
                test = this.predicate.test(obj);
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                this.downstream.onError(th);
                return;
            }
            if (test) {
                this.downstream.onSuccess(obj);
            } else {
                this.downstream.onComplete();
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate refuses a second upstream, so only the first subscription is stored and
            // announced downstream.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onProgress(this);
            }
        }

        @Override
        public void dispose() {
            // The observer is marked DISPOSED before the old upstream is disposed, so isDisposed
            // reads true from that point on.
            Disposable disposable = this.upstream;
            this.upstream = DisposableHelper.DISPOSED;
            disposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }
    }
}

/*
 * Transforms each item from a source with the mapper and passes the result on. Each subscription
 * wraps the downstream observer in a MapObserver, which also serves as the downstream's
 * Disposable. Once a terminal signal or a mapper failure sets done, further signals are dropped.
 */
package unnamed;

/**
 * Maps the upstream values via a function to a new type and emits that.
 *
 * @param <T> the upstream value type
 * @param <R> the result type
 */
public final class ObservableMap<T, R> extends AbstractObservableWithUpstream<T, R> {

    /**
     * The mapper function.
     */
    final Function<? super T, ? extends R> mapper;

    public ObservableMap(ObservableSource<T> source, Function<? super T, ? extends R> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Observer<? super R> t) {
        source.subscribe(new MapObserver<>(t, mapper));
    }

    static final class MapObserver<T, R> implements Observer<T>, Disposable {

        /**
         * The downstream observer.
         */
        final Observer<? super R> downstream;

        /**
         * The mapper function.
         */
        final Function<? super T, ? extends R> mapper;

        /**
         * The upstream disposable.
         */
        Disposable upstream;

        /**
         * Set once a terminal signal has been sent downstream.
         */
        boolean done;

        MapObserver(Observer<? super R> actual, Function<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream learns of the subscription only when validate accepts d as the
            // upstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            R v;

            // A null result counts as a mapper failure. On failure the upstream is disposed and
            // done is set before onError, so no later item is mapped or forwarded.
            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null item");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                done = true;
                downstream.onError(e);
                return;
            }

            downstream.onNext(v);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Swaps in DISPOSED before disposing the old upstream, so later isDisposed calls query
            // that marker rather than the old upstream.
            Disposable d = upstream;
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}

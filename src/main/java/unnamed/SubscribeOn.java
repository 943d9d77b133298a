/*
 * Moves the subscription to a source onto a Scheduler. The downstream observer gets its Lifecycle
 * handle at once on the calling thread, and only the scheduled task subscribes to the source. This
 * lets the handle be released before the task runs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOn<T> extends ObservableOperator<T, T> {

	final Scheduler scheduler;

	public SubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
		super(source);
		this.scheduler = scheduler;
	}

	@Override
	public void subscribeActual(Observer<? super T> observer) {
		SubscribeObserver<T> parent = new SubscribeObserver<T>(observer);
		// Called before scheduling so the downstream has the handle even if the task runs first or
		// never.
		observer.onSubscribe(parent);

		parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
	}

	final class SubscribeTask implements Runnable {
		private final SubscribeObserver<T> parent;

		SubscribeTask(SubscribeObserver<T> parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			source.subscribe(parent);
		}
	}

	/**
	 * Holds two handles: the object itself stores the scheduled task's handle, and upstream stores
	 * the source's; release disposes both.
	 */
	static final class SubscribeObserver<T> extends AtomicReference<Lifecycle> implements Observer<T>, Lifecycle {

		final Observer<? super T> downstream;

		final AtomicReference<Lifecycle> upstream;

		SubscribeObserver(Observer<? super T> downstream) {
			this.downstream = downstream;
			this.upstream = new AtomicReference<Lifecycle>();
		}

		@Override
		public void onSubscribe(Lifecycle d) {
			DisposableHelper.set(this.upstream, d);

		}

		@Override
		public void onNext(T t) {
			downstream.onNext(t);

		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);

		}

		@Override
		public void onComplete() {
			downstream.onComplete();

		}


		@Override
		public void release() {

			DisposableHelper.dispose(this.upstream);
			DisposableHelper.dispose(this);
		}

		@Override
		public boolean isReleased() {
			// Checks only the task handle, which release also disposes.
			return DisposableHelper.isDisposed(get());
		}

		void setDisposable(Lifecycle d) {
			DisposableHelper.set(this, d);
		}
	}
}

/*
 * On each subscription, creates a worker from the scheduler and emits 0, 1, 2 and so on to the
 * subscriber. The first value comes after initialDelay and each later one after period, both in
 * unit.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class IntervalOnSubscribe implements EventStream.OnSubscribe<Long> {
	final TaskScheduler scheduler;
	final long initialDelay;
	final long period;
	final TimeUnit unit;
	
	public IntervalOnSubscribe(long initialDelay,
			long period,
			TimeUnit unit,
			TaskScheduler scheduler) {
		this.initialDelay = initialDelay;
		this.period = period;
		this.unit = unit;
		this.scheduler = scheduler;
	}
	
	@Override
	public void call(final EventSubscriber<? super Long> subscriber) {
		final TaskScheduler.TaskWorker createWorker = scheduler.createWorker();
		subscriber.add(createWorker);
		createWorker.schedulePeriodically(new SimpleAction() {
				long count;
				
				@Override
				public void call() {
					try {
						subscriber.onNext(count++);
					} catch (Throwable th) {
						// If delivery throws, the worker is unsubscribed first, and the finally
						// block still reports or rethrows the error even if unsubscribing throws.
						try {
							createWorker.unsubscribe();
						} finally {
							ErrorUtils.throwOrReport(th, subscriber);
						}
					}
				}
			}, this.initialDelay, this.period, this.unit);
	}
}

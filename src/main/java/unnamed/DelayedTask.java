/*
 * Contract for a cancellable delayed task with a listener and a delay in milliseconds.
 */
package unnamed;

public interface DelayedTask {
	void cancel();
	
	void setListener(DelayedTaskListener listener);
	
	void setDelayMillis(long delayMillis);
}

/*
 * Pairs a queued callback with the AdLogger clock time, in milliseconds, at which the holder was
 * constructed.
 */
package unnamed;

final class TimedCallbackHolder {

    public final QueuedCallback callback;
    public final long createdAt;

    public TimedCallbackHolder(CallbackRegistry cachedOnDiskAd, QueuedCallback callback) {
        this.createdAt = AdLogger.getClock().currentTimeMillis();
        this.callback = callback;

    }
}

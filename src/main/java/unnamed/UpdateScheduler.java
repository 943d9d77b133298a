/*
 * Contract for scheduling an update at a time in milliseconds against a continuation.
 */
package unnamed;

public interface UpdateScheduler {
    void scheduleUpdate(long timeMillis, ResumableContinuation<? super Unit> continuation);
}

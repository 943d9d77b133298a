/*
 * Forwards completion and failure callbacks to a TimedTarget, turning the taskId argument into an
 * elapsed duration.
 */
package unnamed;

final class ElapsedTimeListener implements TimedCallback {
    final TimedTarget target;

    ElapsedTimeListener(TimedTarget timedTarget) {
        this.target = timedTarget;
    }

    @Override
    public final void onComplete(int elapsedTime, long taskId, String tag) {
        // taskId is treated as a start time in milliseconds: started at 1000 and completed at
        // 1600, this reports 600.
        this.target.reportComplete(elapsedTime, System.currentTimeMillis() - taskId, tag);
    }

    @Override
    public final void onFailure(int elapsedTime, long taskId) {
        this.target.reportFailure(elapsedTime, System.currentTimeMillis() - taskId);
    }
}

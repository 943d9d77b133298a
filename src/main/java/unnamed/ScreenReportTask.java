/*
 * Analytics task that asks the owner's analytics service for the current screen name and passes it
 * to a receiver; clearCallback instead delivers null to that receiver.
 */
package unnamed;

final class ScreenReportTask extends AnalyticsTask {
    final AnalyticsManager owner;
    final ScreenNameReceiver screenCallback;

    @Override
    final void reportScreenName() {
        AnalyticsProvider.require(AnalyticsManager.getService(owner)).getCurrentScreenName(screenCallback);
    }

    @Override
    protected final void clearCallback() {
        screenCallback.onResult(null);
    }

    ScreenReportTask(AnalyticsManager owner, ScreenNameReceiver screenCallback) {
        super(owner, true);
        this.owner = owner;
        this.screenCallback = screenCallback;
    }
}

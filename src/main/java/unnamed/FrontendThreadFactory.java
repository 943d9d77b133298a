/*
 * Wraps the default executor thread factory so that each thread it creates is named
 * ScionFrontendApi. The constructor argument is not kept.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class FrontendThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    FrontendThreadFactory(AnalyticsManager analyticsManager) {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(runnable);
        // Every thread gets this same name, with no counter added.
        thread.setName("ScionFrontendApi");
        return thread;
    }
}

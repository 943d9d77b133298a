/*
 * Hands out a new Tracker on each get() call, each pairing the application context with a fresh
 * configuration built by the one HttpConfigBuilder made in the constructor.
 */
package unnamed;

import android.content.Context;

public final class ApplicationTrackerProvider implements ConfigBuilderFactory {
    private final Context appContext;
    private final ConfigBuilderFactory trackerProvider;//实际类为HttpConfigBuilder
    public ApplicationTrackerProvider(Context context) {
        HttpConfigBuilder builder = new HttpConfigBuilder();
        this.appContext=context.getApplicationContext();
        this.trackerProvider = builder;
    }

    @Override
    public final Tracker get() {
        // The cast holds because the constructor always stores an HttpConfigBuilder in this field.
        return new TrackerImpl(appContext, ((HttpConfigBuilder)  trackerProvider).build());
    }
}

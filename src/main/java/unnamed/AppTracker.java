/*
 * Creates the process-wide tracker once, under the class lock, and returns that same instance on
 * every later call, whatever context is passed. The first call wires analytics, shared state and
 * services into a builder, then starts analytics and the scheduler. When the enabled setting is
 * true, it registers each key of the string map parsed from the map setting with the session
 * registry and sets a listener that holds the same map.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public abstract class AppTracker {
    static AppTracker instance;

    public static synchronized AppTracker getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // Only the application context is kept, so the singleton holds no reference to the
        // caller's activity or service.
        Context applicationContext = context.getApplicationContext();
        AdFlags.initialize(applicationContext);
        AnalyticsBuilder analyticsBuilder = ContextProvider.instance().analyticsBuilder();
        analyticsBuilder.attach(applicationContext);
        AppTrackerBuilder builder = new AppTrackerBuilder(null);
        builder.setContext(applicationContext);
        builder.setSharedState(ContextProvider.sharedState());
        builder.setAnalyticsBuilder(analyticsBuilder);
        builder.setServices(ContextProvider.services());
        instance = builder.build();
        instance.getAnalytics().start();
        instance.getScheduler().schedule();
        SessionRegistry sessionRegistry = instance.getSessionManager();
        if (((Boolean) AdSettings.getInstance().get(AdFlags.enabledFlag)).booleanValue()) {
            ContextProvider.ensureInitialized();
            Map map = StringMapParser.parse((String) AdSettings.getInstance().get(AdFlags.mapFlag));
            for (String key : (Set<String>) map.keySet()) {
                sessionRegistry.register(key);
            }
            sessionRegistry.setListener(new SessionListener(sessionRegistry, map));
        }
        return instance;
    }

    abstract AnalyticsClient getAnalytics();

    abstract UpdateScheduler getScheduler();

    abstract SessionRegistry getSessionManager();
}

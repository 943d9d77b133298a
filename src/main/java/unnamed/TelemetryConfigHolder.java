/*
 * Holds one process-wide RootTelemetryConfiguration behind a lazily created, synchronized
 * singleton. Updates can only move the stored config to a higher version, except that null resets
 * it to the default.
 */
package unnamed;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryConfigHolder {
    private static final RootTelemetryConfiguration defaultConfig = new RootTelemetryConfiguration(0,
            false, false, 0, 0);
    private static TelemetryConfigHolder instance = null;
    private RootTelemetryConfiguration config;

    private TelemetryConfigHolder() {
    }

    public static synchronized TelemetryConfigHolder getInstance() {
        if (instance == null) {
            instance = new TelemetryConfigHolder();
        }
        return instance;
    }

    public RootTelemetryConfiguration getConfig() {
        return this.config;
    }

    public final synchronized void setConfig(RootTelemetryConfiguration configuration) {
        if (configuration == null) {
            // A null argument replaces any stored config with the default, even one with a higher
            // version.
            this.config = defaultConfig;
        } else {
            RootTelemetryConfiguration current = this.config;
            // Equal versions keep the current config. For example, stored 3 with incoming 3 is
            // kept, and incoming 4 replaces it.
            if (current == null || current.getVersion() < configuration.getVersion()) {
                this.config = configuration;
            }
        }
    }
}

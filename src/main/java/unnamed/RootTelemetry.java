/*
 * Lazily created, process-wide singleton that holds the newest RootTelemetryConfiguration it has
 * been given.
 */
package unnamed;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class RootTelemetry {
  private static RootTelemetry instance;
  private static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);
  private RootTelemetryConfiguration config;

  private RootTelemetry() {}

  public static synchronized RootTelemetry getInstance() {
    if (instance == null) {
      instance = new RootTelemetry();
    }
    return instance;
  }

  public RootTelemetryConfiguration getConfig() {
    return config;
  }

  public final synchronized void setConfig(RootTelemetryConfiguration config) {
    // A null argument resets the stored configuration to DEFAULT_CONFIG, whatever its version.
    if (config == null) {
      this.config = DEFAULT_CONFIG;
      return;
    }
    // Only a strictly higher version replaces the stored configuration. Example: with version 3
    // stored, an incoming 3 is ignored and a 4 is accepted.
    if (this.config == null || this.config.getVersion() < config.getVersion()) {
      this.config = config;
      return;
    }
  }
}

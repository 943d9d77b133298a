/*
 * Writes the stored version string into an event Bundle under "omid_v"; eventData must be a Bundle
 * or the cast throws.
 */
package unnamed;

import android.os.Bundle;

public final class OmidVersionSetter implements EventPayloadWriter {
  private final String omidVersion;

  public OmidVersionSetter(String omidVersion) {
    this.omidVersion = omidVersion;
  }

  @Override
  public final void write(Object eventData) {
    BundleUtils.putString((Bundle) eventData, "omid_v", this.omidVersion);
  }
}

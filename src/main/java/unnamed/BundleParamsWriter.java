/*
 * Writes a token under "gct", and a "de" flag only in debug mode, into a Bundle passed as an
 * Object.
 */
package unnamed;

import android.os.Bundle;

public final class BundleParamsWriter implements BundleWriter {
  // BundleWriter implementation
  @Override
  public final void writeTo(final Object pbundle) {
    // The cast throws ClassCastException if anything other than a Bundle is passed.
    Bundle bundle = (Bundle) pbundle;

    bundle.putString("gct", this.token);
    if (this.debugMode) {
      bundle.putString("de", "1");
    }
  }

  public BundleParamsWriter(final String token, final boolean debugMode) {
    this.token = token;
    this.debugMode = debugMode;
  }

  public final String token;
  public final boolean debugMode;
}

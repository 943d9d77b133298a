/*
 * Writes the battery state into a Bundle payload under device, then battery, as is_charging and
 * battery_level, reusing either nested bundle when it already exists.
 */
package unnamed;

import android.os.Bundle;

public final class BatteryInfoWriter implements EventPayloadWriter {
  public final double batteryLevel;
  public final boolean charging;

  public BatteryInfoWriter(double batteryLevel, boolean charging) {
    this.batteryLevel = batteryLevel;
    this.charging = charging;
  }

  @Override
  public final void write(Object payload) {
    Bundle bundlePayload = (Bundle) payload;
    Bundle device = BundleUtils.getOrCreateBundle(bundlePayload, "device");
    // Putting the bundle back keeps a newly created one attached to its parent.
    bundlePayload.putBundle("device", device);

    Bundle battery = BundleUtils.getOrCreateBundle(device, "battery");
    device.putBundle("battery", battery);

    battery.putBoolean("is_charging", charging);
    battery.putDouble("battery_level", batteryLevel);
  }
}

/*
 * Records open and close times from the monitor's clock and packs both into a Bundle under "topen"
 * and "tclose".
 */
package unnamed;

import android.os.Bundle;

final class SessionTimer {
  final SessionMonitor mTimer;
  private long mCloseTime;
  private long mOpenTime;

  public SessionTimer(SessionMonitor monitor) {
    this.mTimer = monitor;
    // -1 marks a time not yet recorded, so a Bundle made before recordOpen or recordClose carries
    // -1 for that time.
    this.mOpenTime = -1L;
    this.mCloseTime = -1L;
  }

  public final long getCloseTime() {
    return this.mCloseTime;
  }

  public final Bundle toBundle() {
    Bundle localBundle = new Bundle();
    localBundle.putLong("topen", this.mOpenTime);
    localBundle.putLong("tclose", this.mCloseTime);
    return localBundle;
  }

  public final void recordClose() {
    this.mCloseTime = SessionMonitor.getClock(this.mTimer).now();
  }

  public final void recordOpen() {
    this.mOpenTime = SessionMonitor.getClock(this.mTimer).now();
  }
}

/*
 * Forwards close events to whatever close listener the ad view holds at call time, and does
 * nothing when none is set.
 */
package unnamed;

public final class PresenterCloseListener implements CloseListener {
  public final AdView view;

  public PresenterCloseListener(AdView adView) {
    this.view = adView;
  }

  @Override
  public final void onClosed() {
    AdView adView = this.view;
    if (adView.getCloseListener() != null) {
      adView.getCloseListener().onClosed();
    }
  }
}

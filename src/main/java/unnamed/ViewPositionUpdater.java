/*
 * On each scroll change, moves a window-attached web view so it follows the on-screen position of
 * an anchor view, by setting the y of its window layout params and applying them.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public final class ViewPositionUpdater implements ViewTreeObserver.OnScrollChangedListener {

  public final View adView;

  public final AdWebView adWebView;

  public final String gravityStr;

  public final WindowManager.LayoutParams windowLayoutParams;

  public final int anchorOffset;

  public final WindowManager windowManager;

  public ViewPositionUpdater(View adView, AdWebView adWebView, String gravityStr, WindowManager.LayoutParams windowLayoutParams, int anchorOffset, WindowManager windowManager) {
    this.adView = adView;
    this.adWebView = adWebView;
    this.gravityStr = gravityStr;
    this.windowLayoutParams = windowLayoutParams;
    this.anchorOffset = anchorOffset;
    this.windowManager = windowManager;
  }

  @Override
  public final void onScrollChanged() {
    View view = this.adView;
    AdWebView webView = this.adWebView;
    String gravity = this.gravityStr;
    WindowManager.LayoutParams params = this.windowLayoutParams;
    int offset = this.anchorOffset;
    ViewManager manager = this.windowManager;
    Rect rect = new Rect();
    // Does nothing when the anchor view has no visible area on screen.
    if (view.getGlobalVisibleRect(rect)) {
      // Skips the update until the web view's view is attached to a window.
      if (webView.getView().getWindowToken() != null) {
        // gravity "1" and "2" anchor to the bottom edge, anything else to the top edge
        if (!"1".equals(gravity) && !"2".equals(gravity)) {
          rect.bottom = rect.top;
        }

        // Example: an anchor visible from 300 to 350 with offset 20 gives y 330 for gravity "1",
        // while any other gravity sets bottom to 300 and gives y 280.
        params.y = rect.bottom - offset;
        manager.updateViewLayout(webView.getView(), params);
      }
    }

  }
}

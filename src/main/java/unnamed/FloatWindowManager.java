package unnamed;

import android.view.View;

/**
 * The floating window that is hidden while the countdown before a recording runs.
 */
public class FloatWindowManager {

    public static final FloatWindowController controller = new FloatWindowController();

    public static class FloatWindowController {
        private final FloatWindow window = new FloatWindow();

        public FloatWindow getWindow() {
            return window;
        }
    }

    public static class FloatWindow {
        private View view;

        /** The view that the floating window shows; null while none is shown. */
        public void setView(View view) {
            this.view = view;
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public void show() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}

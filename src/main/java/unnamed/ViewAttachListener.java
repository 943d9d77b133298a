package unnamed;

import android.view.View;

/** An OnAttachStateChangeListener whose methods do nothing unless overridden. */
public class ViewAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}

/*
 * Registers itself with the application context when built, then passes each configuration
 * change's orientation to the listener's onLayoutChanged. This lasts until release unregisters it
 * and drops the listener. Low-memory callbacks are ignored.
 */
package unnamed;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells an overlay window when the screen layout changes (rotation), so it can fit itself again.
 */
public class OverlayHelper implements ComponentCallbacks {
    private final Context context;
    private Listener listener;

    public interface Listener {
        void onStateChanged(int state);

        void onLayoutChanged(int where);
    }

    public OverlayHelper(Context context, Listener listener) {
        // The registration lives on the application context, so it outlasts the caller until
        // release unregisters it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.context.registerComponentCallbacks(this);
    }

    public void release() {
        context.unregisterComponentCallbacks(this);
        listener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The listener is null after release, so a late change is dropped.
        if (listener != null) {
            listener.onLayoutChanged(configuration.orientation);
        }
    }

    @Override
    public void onLowMemory() {
    }
}

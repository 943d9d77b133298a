package unnamed;

import android.content.Context;

/**
 * Base of the overlay panels: holds the context; create() lays the panel out, destroy() ends it.
 */
public abstract class BaseFloatingWindow {
    protected final Context context;

    protected BaseFloatingWindow(Context context) {
        this.context = context;
    }

    protected void create() {
        initLayout();
    }

    protected void initLayout() {
    }

    protected void destroy() {
    }
}

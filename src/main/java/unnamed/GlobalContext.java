/*
 * Static accessors that each return the context AppContext holds; getApplication casts its
 * application context to Application.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The application context for the editor's classes, as AppContext holds it.
 */
public final class GlobalContext {

    private GlobalContext() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context get() {
        return AppContext.getContext();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static Application getApplication() {
        Context context = AppContext.getContext();
        // Returns null when AppContext holds no context, rather than throwing.
        return context == null ? null : (Application) context.getApplicationContext();
    }
}

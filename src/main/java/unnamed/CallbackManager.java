/*
 * One process-wide instance is made lazily under the class lock, and the context argument is not
 * used. It holds each non-null callback once, in adding order. All three instance methods lock the
 * instance, and clear calls release on every callback before dropping them.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The PathCallbacks of the open editor screens; cleared when the user returns to the main screen. */
public final class CallbackManager {
    private static CallbackManager instance;
    private final List<PathCallback> callbacks = new ArrayList<>();

    private CallbackManager() {
    }

    public static synchronized CallbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public synchronized void addCallback(PathCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Returns a copy, so a caller may iterate it while others add or clear.
     */
    public synchronized List<PathCallback> getCallbacks() {
        return new ArrayList<>(callbacks);
    }

    public synchronized void clear() {
        for (PathCallback callback : callbacks) {
            callback.release();
        }
        callbacks.clear();
    }
}

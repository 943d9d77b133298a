package unnamed;

import android.app.SharedElementCallback;

/**
 * The artboard's exit shared-element callback; the framework's default mapping applies.
 */
public class ExitElementCallback extends SharedElementCallback {
}

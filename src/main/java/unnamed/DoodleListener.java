package unnamed;

import android.graphics.Bitmap;

/**
 * Callbacks of the board: ready once it has its size, saved with the rendered bitmap.
 */
public interface DoodleListener {

    void onReady(Doodle target);

    void onSaved(Doodle target, Bitmap bitmap, Runnable runnable);
}

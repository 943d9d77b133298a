package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the background patterns that are on the device (the image files in the app's
 * "background_pattern" folder), sorted by name, off the main thread: the list goes to the result
 * listener on the main thread, then the done callback gets true (false on an error).
 */
public class TrackListLoader {

    private static final java.util.concurrent.ExecutorService EXECUTOR =
            java.util.concurrent.Executors.newSingleThreadExecutor();

    public void load(Context context, Consumer<Boolean> done, ResultListener<List<String>> result) {
        final Context app = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            List<String> paths = new ArrayList<>();
            boolean ok = true;
            try {
                File dir = new File(app.getFilesDir(), "background_pattern");
                File[] files = dir.listFiles((d, name) -> {
                    String n = name.toLowerCase(java.util.Locale.US);
                    return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".webp");
                });
                if (files != null) {
                    Arrays.sort(files);
                    for (File f : files) {
                        paths.add(f.getAbsolutePath());
                    }
                }
            } catch (Throwable t) {
                ok = false;
            }
            final boolean success = ok;
            ThreadUtils.runOnUiThread(() -> {
                if (result != null) result.accept(paths);
                if (done != null) done.accept(success);
            });
        });
    }
}

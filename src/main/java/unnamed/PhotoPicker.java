/*
 * Loads thumbnails of the given files on a background thread and reports back through a callback
 * posted with ThreadUtils.runOnUiThread. Each file is decoded twice: first to read its bounds,
 * then subsampled down towards the requested size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/** Decodes small thumbnails of picked pictures in the background and hands them back on the main thread. */
public class PhotoPicker {

    public interface PhotoPickerCallback {
        void onError(Throwable throwable);

        void onStart();

        void onLoaded(List<String> paths, List<Bitmap> thumbnails);

        void onComplete();
    }

    public void loadThumbnails(List<String> paths, int width, int height, PhotoPickerCallback callback) {
        // The paths are copied, so later changes to the caller's list do not reach the worker. A
        // null list becomes an empty one, which still leads to onLoaded with empty lists.
        final List<String> files = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        ThreadUtils.runOnUiThread(callback::onStart);
        // Each call gets its own thread. Shutting down after the execute call still lets the
        // queued task run, after which the thread ends.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                for (String path : files) {
                    bitmaps.add(decode(path, width, height));
                }
                ThreadUtils.runOnUiThread(() -> {
                    callback.onLoaded(files, bitmaps);
                    callback.onComplete();
                });
            } catch (Throwable t) {
                // If any file fails with a throwable, onError is reported instead, and neither
                // onLoaded nor onComplete follows.
                ThreadUtils.runOnUiThread(() -> callback.onError(t));
            }
        });
        executor.shutdown();
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Finds the largest power of two that keeps both sides at or above the target. For a
        // 4000x3000 file and a 500x500 target, sample goes 1, 2, 4 and stops because 3000/8 is
        // 375, so the thumbnail is 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

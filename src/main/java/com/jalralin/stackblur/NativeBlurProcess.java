/*
 * Blurs a bitmap with a native library that is loaded once during class initialisation; isLoaded
 * reports whether that load succeeded. blur copies the source into a mutable ARGB_8888 bitmap and
 * runs every pass-1 task on the executor shared with StackBlur. It then runs every pass-2 task and
 * returns the copy, leaving the source unchanged.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class NativeBlurProcess implements BlurProcess {

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("isblur");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    public static boolean isAvailable() {
        return isLoaded();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    private static native void functionToBlur(Bitmap bitmapOut, int radius, int threadCount, int threadIndex, int round);

    @Override
    public Bitmap blur(Bitmap original, float radius) {
        // The copy keeps the caller's bitmap unchanged and gives the native code a mutable 32-bit
        // bitmap. The radius is truncated below, so 4.9 becomes 4.
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        // With one core, each pass gets a single task with index 0 of 1, which matches the
        // single-thread pool.
        int availableCores = 1;
        List<BlurTask> horizontal = new ArrayList<>(availableCores);
        List<BlurTask> vertical = new ArrayList<>(availableCores);
        for (int i = 0; i < availableCores; i++) {
            horizontal.add(new BlurTask(bitmap, (int) radius, availableCores, i, 1));
            vertical.add(new BlurTask(bitmap, (int) radius, availableCores, i, 2));
        }
        try {
            // invokeAll blocks until every task finishes, so pass 1 completes before pass 2
            // starts. If interrupted or a task fails, an exception is thrown instead of a partly blurred copy.
            for (Future<Void> f : StackBlur.executor.invokeAll(horizontal)) {
                f.get();
            }
            for (Future<Void> f : StackBlur.executor.invokeAll(vertical)) {
                f.get();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers can still see that the
            // thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            // Rethrows the task's own failure wrapped once; StackBlur catches it and retries in
            // Java.
            throw new RuntimeException(e.getCause());
        }

        return bitmap;
    }

    /**
     * One unit of native work. Every task holds the same copied bitmap, so all passes write into
     * one buffer.
     */
    private static class BlurTask implements Callable<Void> {
        private final Bitmap bitmap;
        private final int radius;
        private final int threadCount;
        private final int threadIndex;
        private final int pass;

        public BlurTask(Bitmap bitmap, int radius, int threadCount, int threadIndex, int pass) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.threadCount = threadCount;
            this.threadIndex = threadIndex;
            this.pass = pass;
        }

        @Override
        public Void call() {
            NativeBlurProcess.functionToBlur(this.bitmap, this.radius, this.threadCount, this.threadIndex, this.pass);
            return null;
        }
    }
}

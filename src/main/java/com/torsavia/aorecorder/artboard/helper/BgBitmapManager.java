/*
 * Process-wide holder of four background bitmaps decoded at screen size on a single background
 * thread. initialize starts the load, getBitmap hands one out by index or returns null until the
 * load has finished, and release stops the thread and recycles all bitmaps. Access to the list and
 * the executor happens under the instance lock, while decoding runs outside it.
 */
package com.torsavia.aorecorder.artboard.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.utils.DoodleImageUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BgBitmapManager {

    /**
     * Indices 0 to 3 hold background images 1 to 4, added together as one group.
     */
    private ArrayList<Bitmap> bitmaps;
    private ExecutorService executor;

    private BgBitmapManager() {
        this.bitmaps = new ArrayList<>();
    }

    /**
     * Holder-class singleton: the instance is created on first call, and class initialization
     * makes that happen once across threads.
     */
    public static BgBitmapManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Decodes without holding the lock so getBitmap callers are not blocked, then checks under the
     * lock whether release ran meanwhile (executor null or shut down, or the thread interrupted by
     * shutdownNow); if so the new bitmaps are recycled instead of stored.
     */
    private void loadBitmaps(Context ctx) {
        Bitmap first = DoodleImageUtils.loadScreenSizedBitmap(ctx.getResources(), R.drawable.artboard_bg_image_1,
                false);
        Bitmap second = DoodleImageUtils.loadScreenSizedBitmap(ctx.getResources(), R.drawable.artboard_bg_image_2,
                false);
        Bitmap third = DoodleImageUtils.loadScreenSizedBitmap(ctx.getResources(), R.drawable.artboard_bg_image_3,
                true);
        Bitmap fourth = DoodleImageUtils.loadScreenSizedBitmap(ctx.getResources(), R.drawable.artboard_bg_image_4,
                false);
        synchronized (this) {
            if (Thread.currentThread().isInterrupted() || executor == null || executor.isShutdown()) {
                first.recycle();
                second.recycle();
                third.recycle();
                fourth.recycle();
                return;
            }
            bitmaps.add(first);
            bitmaps.add(second);
            bitmaps.add(third);
            bitmaps.add(fourth);
        }
    }

    /**
     * Reads executor directly, so it belongs after initialize. It interrupts a running load, then
     * recycles and clears every stored bitmap; bitmaps obtained from getBitmap must not be used
     * after this.
     */
    public synchronized void release() {
        if (!executor.isShutdown())
            executor.shutdownNow();
        executor = null;

        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.get(i).recycle();
        }
        bitmaps.clear();
    }

    @Nullable
    public synchronized Bitmap getBitmap(int index) {
        // Out-of-range indices, including any index before the load finishes, yield null.
        if (index >= 0 && index < bitmaps.size()) {
            return bitmaps.get(index);
        }

        return null;
    }

    /**
     * Starts a fresh single-thread executor and queues the load, which reads resources through ctx
     * on that thread.
     */
    public synchronized void initialize(Context ctx) {
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadBitmaps(ctx));
    }

    private static class InstanceHolder {
        private static final BgBitmapManager instance
                = new BgBitmapManager();
    }

}

/*
 * A lazily created singleton that sends work to the main thread through one Handler bound to the
 * main Looper; runOnUiThread runs inline when already there, while post and postDelayed always
 * queue.
 */
package com.torsavia.aorecorder.common.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class UIHandlerUtils {

    private final Handler mainHandler;

    private UIHandlerUtils() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UIHandlerUtils instance;

    public static UIHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 判断是否在UI线程，如果不是UI线程，转到UI线程
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posting means the runnable runs later, after this call has returned.
            this.mainHandler.post(runnable);
        }
    }

    /**
     * 延迟执行UI线程
     */
    public void postDelayed(Runnable runnable, long delay) {
        this.mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Queues the runnable on the UI thread, also when called from it.
     */
    public void post(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
